/*
 * Start-up sequence for the game activity: onGameStart sets the input handler, loads the GIF
 * faces, reads the dialog styles, adds a sprite, checks memory, registers listeners, shows the
 * version screen, sets background music and starts the login SDK. One try block wraps the whole
 * sequence, so an exception stops every step after it and is only printed. The static fields hold
 * MessageHandler and OpenUrlCallback so other screens can reach them.
 */
package com.selmelio.cy.dk;

import app.game.GameStateSync;
import app.game.SoundIds;
import app.handler.HandlerRegistry;
import app.ui.screen.SettingsScreen;
import app.toast.NoticeDispatcher;
import app.toast.ToastDispatcher;
import app.events.ActionListener;
import engine.gif.GifFaces;
import engine.gif.GifImage;
import app.bus.ScreenStack;
import sprite.AnimatedSprite;
import sprite.SpriteData;
import app.ui.UiData;
import app.ui.dialog.Dialogs;
import login.LoginManager;
import mapp.cache.ImageManager;
import mapp.tools.FileHelper;
import mapp.tools.SoundPlayer;
import app.splash.VersionScreen;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

import mapp.access.CustomActivity;

public final class MainActivity extends CustomActivity {
    @Override
    protected final void onResume() {
    	super.onResume();
    }

	/**
	 * Shared by all instances and handed to SettingsScreen as its external link action.
	 */
	private static final ActionListener callback = new OpenUrlCallback();
    /**
     * Its handleMessage reacts only to message codes 2 and 3.
     */
    public static Handler uiHandler = new MessageHandler();
	@Override
	public final void onGameStart() {
		try {
			ScreenStack stack = ScreenStack.getInstance();
			stack.setInputHandler(HandlerRegistry.INSTANCE);//绘制顶层的窗口对象
			// Loaded once per process: slots 0 to 110 read face/0.gif through face/110.gif, and a
			// file that cannot be opened leaves its slot null.
			if (GifFaces.faces==null){//加载Gif表情
				GifImage[] gifs=new GifImage[111];
				for (int ii=0;ii<111;ii++){
					String path="face/"+ii+".gif";
					GifImage gif;
					if (!path.endsWith(".gif")){
						Log.e("ResLoader->loadGif", "\u53ea\u652f\u6301gif\u6587\u4ef6");
						gif=null;
					}else{
						DataInputStream stream=FileHelper.openFile(path);
						gif=stream==null?null:GifImage.decode(stream);
						if (stream!=null){
							// A failed close is ignored because the image has already been
							// decoded.
							try { stream.close(); } catch (IOException e) { }
						}
					}
					gifs[ii]=gif;
				}
				GifFaces.faces=gifs;
			}

			Dialogs.setMessageStyle(UiData.read("34.ud"));//读取消息窗口的ud文件数据
			Dialogs.setStyle(UiData.read("35.ud")); //读取对话框窗口的ud文件数据
			SpriteData sd = ImageManager.loadSprite(2003);	
			if (sd != null) {
				AnimatedSprite as = new AnimatedSprite(sd);
				as.setSpriteIndex(1);
				ScreenStack.getInstance().getLayer().add(as);
		
			}
			final long mem = Runtime.getRuntime().maxMemory();
			Log.e(getClass().getName(), "availMem = " + mem);
			// 56 MiB is 58,720,256 bytes; a heap cap below that switches images to low quality.
			if (mem < 56 * 1024 * 1024) {
				Log.e(getClass().getName(), "use rgba4444 ");
				ImageManager.enableLowQuality();
			}
			SettingsScreen.externalLinkListener = callback;
			ToastDispatcher.show(" ", null);
			NoticeDispatcher.show(" ");
			GameStateSync.setMessageListener(LoginManager.sessionCallback);
			VersionScreen.getInstance().show();
			SharedPreferences sp = getSharedPreferences("music", 0);
			//重新加载下背景音乐
			SoundPlayer.instance.setSource(SoundIds.ids[1], true);
			// A missing preference reads as 0, so music plays by default; any non-zero value keeps
			// it silent.
			int isPlay = sp.getInt("music", 0);				
			if (isPlay == 0) { // 开启声音						
				SoundPlayer.instance.setPlaying(true);
			} else { // 关闭声音					
				SoundPlayer.instance.setPlaying(false);
			}
			SettingsScreen.clearFirstRun();
			LoginManager.initSdk();
			Dialogs.defaultAction = LoginManager.exitCallback;
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
