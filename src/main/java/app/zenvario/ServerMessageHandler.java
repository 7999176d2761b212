/*
 * Handles the server packets that ZenvarioWindow binds to it. Each packet's payload is parsed into
 * a ProgressState or a SessionInfo, and the values are written into the window's fields and
 * labels. Opcode -15871 with rank 0 carries per-turn timings for the ready screen. With any other
 * rank, it carries turn counts and switches to the running view. Opcode -15870 appends one result
 * row, and -15868 updates progress and can reset the window. The window also binds -15869 and
 * -15867, but both fall to the default case and change nothing.
 */
package app.zenvario;

import app.io.Packet;
import app.game.InventoryManager;
import com.app.map2.ProgressState;
import com.app.map2.SessionInfo;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ServerMessageHandler implements app.events.ActionListener
{
    final ZenvarioWindow owner;

    ServerMessageHandler( ZenvarioWindow zenvarioWindow )
    {
        this.owner = zenvarioWindow;
    }

    @Override
    public final void onAction(Object source, app.dispatch.Event event)
    {
        // The event must be a PacketEvent.
        Packet packet = ( ( app.dispatch.net.PacketEvent ) event ).packet;
        ProgressState progress;
        switch( packet.getOpcode() )
        {

            case -15871:
                StringBuffer buffer;
                progress = new ProgressState();
                packet.parse( progress );
                // For rank 0, the limit field holds the normal seconds per turn and the count
                // field the VIP seconds per turn.
                if( progress.getRank() == 0 ){

                    owner.secondsPerTurn = progress.getLimit();

                    buffer = new StringBuffer();
                    buffer.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_cost_time) )
                        .append( owner.secondsPerTurn + "" );
                    buffer.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.second_per_turn) );
                    owner.timeLabel.setText( buffer.toString() );

                    owner.vipSecondsPerTurn = progress.getCount();
                    buffer = new StringBuffer();
                    byte vipLevel = InventoryManager.INSTANCE.character.getVipLevel();
                    // The label shows the next VIP level, capped at 12: level 4 shows 5, and
                    // levels 11 and 12 both show 12.
                    buffer.append( ( new StringBuilder() ).append( GameLoop.getInstance().getActivity().getResources().getString(R.string.vip_cost_time_1) ).append( ( vipLevel + 1 ) <= 12 ? ( vipLevel + 1 ) : 12 ).toString() ).append( GameLoop.getInstance().getActivity().getResources().getString(R.string.vip_cost_time_2) ).append( owner.vipSecondsPerTurn + "" );
                    buffer.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.vip_cost_time_3) );
                    owner.vipTimeLabel.setText( buffer.toString() );
                }
                else {
                    // For any other rank, count is the total turns and limit the finished turns.
                    // The label shows finished and remaining: a total of 10 with 3 finished shows
                    // 3 and 7.
                    owner.turnCount = progress.getCount();
                    owner.finishedTurns = progress.getLimit();

                    buffer = new StringBuffer();
                    buffer.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_allturns_0) ).append( ( owner.finishedTurns ) + "" );
                    buffer.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_allturns_1) + ( owner.turnCount - owner.finishedTurns ) );
                    owner.zenvarioTimeLabel.setText( buffer.toString() );

                    // Sets the cooldown from turnCount times secondsPerTurn, so the rank 0 message
                    // has to arrive first. Otherwise secondsPerTurn is still 0 and the countdown
                    // starts at zero.
                    owner.onZenvarioStarted();

                }

                break;

            case -15870:
                SessionInfo ret = new SessionInfo();
                packet.parse( ret );
                // Stored before refreshItemList, which reads zenvarioResult to build the row. A
                // reward-type call always takes the row-appending branch, never the title branch.
                owner.zenvarioResult = ret;
                owner.refreshItemList( (byte) ZenvarioWindow.TYPE_REWARD );
                break;

            case -15868:
                ProgressState progressInfo = new ProgressState();
                packet.parse( progressInfo );
                owner.turnCount = progressInfo.getCount();
                owner.finishedTurns = progressInfo.getLimit();

                // A rank of 0, or more finished turns than the total, resets the window to ready.
                // The progress label is rewritten afterwards either way.
                byte changed = progressInfo.getRank();
                if( owner.finishedTurns > owner.turnCount ||
                    changed == 0 )
                {
                    owner.resetZenvario();
                }
                buffer = new StringBuffer();
                buffer.append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_allturns_0) ).append( ( owner.finishedTurns ) + "" );
                // Remaining turns are clamped at zero: a total of 5 with 7 finished shows 7 and 0.
                buffer.append( (new StringBuilder()).append( GameLoop.getInstance().getActivity().getResources().getString(R.string.zenvario_allturns_1) ).append( owner.turnCount - owner.finishedTurns < 0 ? 0 : owner.turnCount - owner.finishedTurns ).toString() );
                owner.zenvarioTimeLabel.setText( buffer.toString() );

                break;
            default:
                break;
        }





    }
}
