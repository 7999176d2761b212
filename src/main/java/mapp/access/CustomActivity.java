package mapp.access;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.bus.ScreenStack;
import app.ui.dialog.Dialogs;
import mapp.tools.CustomInput;
import mapp.tools.InputBinding;
import mapp.tools.SoundPlayer;

/**
 * The game's activity (full screen and landscape, as the manifest declares it): a view that shows
 * the engine's frames and takes its touches, over the hidden text field that the game's text
 * fields type through. The logical screen is 480 high and as wide as the display's shape gives,
 * from 800 to 854.
 */
public abstract class CustomActivity extends Activity
{
	private static final int LOGICAL_HEIGHT = 480;
	
	/** The game's own start; runs once, when the engine is ready. */
	public abstract void onGameStart();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final GameLoop loop = GameLoop.getInstance();
		loop.setActivity(this);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		final int width = Math.max(800, Math.min(854, Math.round(LOGICAL_HEIGHT * longSide / (float)shortSide)));
		ScreenStack.getInstance().setSize(width, LOGICAL_HEIGHT);
		
		CustomInput input = new CustomInput(this);
		input.setVisibility(View.INVISIBLE);
		ImageView view = new ImageView(this);
		FrameLayout root = new FrameLayout(this);
		root.addView(input);
		root.addView(view);
		setContentView(root);
		InputBinding.bind(input);
		loop.setView(view);
		
		final GestureHandler gestures = GestureHandler.getInstance();
		view.setOnTouchListener(gestures);
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				gestures.setScale(width / (float)(right - left), LOGICAL_HEIGHT / (float)(bottom - top));
			}
		});
		onGameStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		PauseFlags.getInstance().setActive(true);
		GameLoop.getInstance().resume();
		try
		{
			SoundPlayer.instance.resume();
		}
		catch(Exception e)
		{
			// The music failed to start: there is no player to resume.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause()
	{
		PauseFlags.getInstance().setActive(false);
		GameLoop.getInstance().pause();
		try
		{
			SoundPlayer.instance.pause();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		GameLoop.getInstance().stop();
		super.onDestroy();
	}
	
	/** Back closes what the screen stack's views close on back, else asks whether to quit. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(!ScreenStack.getInstance().closeTopOnBack())
				Dialogs.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
