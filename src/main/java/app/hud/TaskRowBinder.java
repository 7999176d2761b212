package app.hud;

import com.app.records.TextRecord;
import com.tx.wxii_project.R;

/**
 * Binds a TextRecord to a task list row. The name gets the record label plus a suffix chosen by
 * level, and the stat gets a state name or a required-rank notice. Two marks are shown according
 * to level and kind. A bound row gets taskGoListener as its press action, a null record clears
 * both labels, and the method always returns true.
 */
final class TaskRowBinder implements app.ui.SelectionListener {
    final MainHud owner;
    TaskRowBinder(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final boolean onItemAction(final app.ui.CheckBox sender, final Object arg) {
        final app.ui.LabelWidget nameLabel = (app.ui.LabelWidget)sender.findChild("name");
        final app.ui.LabelWidget statLabel = (app.ui.LabelWidget)sender.findChild("stat");
        final app.ui.Background arrowBg = (app.ui.Background)sender.findChild("arrow");
        final app.ui.Background stateBg = (app.ui.Background)sender.findChild("item_effect");
        // Both marks are hidden first so a reused row never keeps the marks of its previous
        // record, including when the record is null.
        arrowBg.setVisible(false);
        stateBg.setVisible(false);
        final TextRecord record = (TextRecord)arg;
        if (record!=null) {
            // 设置任务名
            final StringBuilder title = new StringBuilder();
            title.append(record.getLabel());
            // Levels other than 0, 1 and 2 add no suffix.
            switch (record.getLevel()) {
            case 0: title.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title5));break;
            case 1: title.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title9));break;
            case 2: title.append(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title10));break;
            }
            nameLabel.setText(title.toString());
            
            // 设置任务状态
            statLabel.setTextColor(0xffbcfa00);
            // Kind 3 or higher with a rank above the character's level shows the rank plus
            // task_title11 in 0xffff8a00 instead of the state name. Example: rank 30 at level 25
            // shows "30" followed by that text.
            if (record.getKind()>=3 && record.getRank()>app.game.InventoryManager.INSTANCE.character.getLevel()) {
                statLabel.setTextColor(0xffff8a00);
                statLabel.setText(record.getRank()+mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title11));
            }
            else statLabel.setText(app.hud.TaskScreen.stateNames[record.getKind()]);
            
            // Only level 0 rows show marks: kind 0 shows both, kinds 1 and 2 show only the arrow,
            // and other kinds show none.
            if (record.getLevel()==0) {
                if (record.getKind()==0) {
                    stateBg.setVisible(true);
                    arrowBg.setVisible(true);
                } else {
                    stateBg.setVisible(false);
                    if (record.getKind()==2 || record.getKind()==1) {
                        arrowBg.setVisible(true);
                    } else arrowBg.setVisible(false);
                }
            } else {
                stateBg.setVisible(false);
                arrowBg.setVisible(false);
            }
            
            sender.setPressAction(owner.taskGoListener);
        } else {
            nameLabel.setText("");
            statLabel.setText("");
        }
        return true;
    }
}
