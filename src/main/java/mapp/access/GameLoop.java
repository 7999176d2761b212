package mapp.access;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import app.bus.ScreenStack;
import app.io.Packet;
import app.io.PacketSender;
import app.io.SocketConnection;
import app.timer.GameTimer;
import mapp.cache.ImageManager;
import mapp.tools.SoundPlayer;

/**
 * The engine's facade: the running game activity, the logical screen, the frame clock, and the
 * packet sender. Packets go by HTTP POST to the manifest's SERVER meta-data until a socket address
 * is set, and by that socket after. Frames run on the main thread; tick draws one on any canvas.
 */
public final class GameLoop implements Runnable
{
	/** 25 frames a second. */
	private static final int FRAME_MILLIS = 40;
	private static final GameLoop instance = new GameLoop();
	
	private Activity activity = null;
	private ImageView view = null;
	private Bitmap frame = null;
	private Canvas frameCanvas = null;
	private Handler handler = null;
	private boolean running = false;
	private long lastFrameTime = -1;
	private int elapsedMillis = 0;
	private final Rect clipRect = new Rect();
	/** Created when the game server's address is set; null sends by HTTP. */
	private volatile SocketConnection socket = null;
	
	private GameLoop()
	{
	}
	
	public static GameLoop getInstance()
	{
		return instance;
	}
	
	final void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	public final Activity getActivity()
	{
		return activity;
	}
	
	public final Context getContext()
	{
		return activity;
	}
	
	public final int getScreenWidth()
	{
		return ScreenStack.getInstance().getWidth();
	}
	
	public final int getScreenHeight()
	{
		return ScreenStack.getInstance().getHeight();
	}
	
	/** Milliseconds between the last two frames; the same for the whole frame. */
	public final int getElapsedMillis()
	{
		return elapsedMillis;
	}
	
	/** The whole logical screen. Shared: callers only read it. */
	public final Rect getClipRect()
	{
		clipRect.set(0, 0, getScreenWidth(), getScreenHeight());
		return clipRect;
	}
	
	/**
	 * One frame: advances the clock, fires the expired timers, and draws the screen stack on the
	 * canvas scaled from the logical screen to the canvas' size.
	 */
	public final void tick(Canvas canvas)
	{
		long now = SystemClock.uptimeMillis();
		elapsedMillis = lastFrameTime < 0 ? 0 : (int)(now - lastFrameTime);
		lastFrameTime = now;
		GameTimer.fireExpired();
		canvas.save();
		canvas.scale(canvas.getWidth() / (float)getScreenWidth(), canvas.getHeight() / (float)getScreenHeight());
		// Replies open and close pages on the network's threads, under the stack's lock; a page
		// being closed (and its bitmaps recycled) is not drawn at the same time.
		synchronized(ScreenStack.getInstance())
		{
			ScreenStack.getInstance().draw(canvas);
		}
		canvas.restore();
	}
	
	/** The view that shows the frames; they are drawn at the logical size and scaled to it. */
	final void setView(ImageView view)
	{
		this.view = view;
		frame = Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.ARGB_8888);
		frameCanvas = new Canvas(frame);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(frame);
	}
	
	/** Runs one frame into the view and schedules the next. */
	public final void run()
	{
		if(running)
		{
			tick(frameCanvas);
			view.invalidate();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	}
	
	/** (Re)starts the frames on the main thread; the first one counts no elapsed time. */
	final void resume()
	{
		if(view != null)
		{
			if(handler == null)
				handler = new Handler(Looper.getMainLooper());
			handler.removeCallbacks(this);
			running = true;
			lastFrameTime = -1;
			handler.post(this);
		}
	}
	
	final void pause()
	{
		running = false;
		if(handler != null)
			handler.removeCallbacks(this);
	}
	
	/** Sends a request packet to the game server. */
	public final void sendRequest(Packet packet)
	{
		if(socket != null)
		{
			socket.enqueue(packet);
		}
		else
		{
			PacketSender sender = PacketSender.getInstance();
			sender.setHostIfEmpty(readServerUrl());
			sender.send(packet);
		}
	}
	
	public final void sendPacket(Packet packet)
	{
		sendRequest(packet);
	}
	
	public final void send(Packet packet)
	{
		sendRequest(packet);
	}
	
	public final void post(Packet packet)
	{
		sendRequest(packet);
	}
	
	/** Connects to the game server at "host:port"; from now on packets go by this socket. */
	public final void connect(String address)
	{
		if(socket == null)
			socket = new SocketConnection();
		socket.setAddress(address);
	}
	
	/** The HTTP server's URL: the SERVER meta-data of the application in the manifest. */
	private String readServerUrl()
	{
		try
		{
			return activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("SERVER");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	private void closeSocket()
	{
		if(socket != null && socket.isRunning())
			socket.stop();
		socket = null;
	}
	
	/** On the way back to login: frees the images and drops the socket, so login goes by HTTP. */
	public final void releaseRender()
	{
		ImageManager.freeAll();
		closeSocket();
	}
	
	/** Quits the game: ends the frames, the socket and the music, then finishes the activity. */
	public final void stop()
	{
		pause();
		closeSocket();
		SoundPlayer.instance.setPlaying(false);
		if(activity != null)
			activity.finish();
	}
}
