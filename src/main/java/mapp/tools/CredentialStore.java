/*
 * Keeps one shared username and password pair in memory and copies it to and from the app's
 * private shared preferences, reached through the activity that GameLoop holds. The fields hold
 * stored values only after load has run. save writes whatever the fields hold at that moment.
 */
package mapp.tools;

import android.content.Context;
import android.content.SharedPreferences;

import mapp.access.GameLoop;

public final class CredentialStore {
	public static final CredentialStore instance = new CredentialStore();
	private String username;
    private String password;

    private CredentialStore() {}

    public final void load() {
   	 try {
   		SharedPreferences settings = GameLoop.getInstance().getActivity().getSharedPreferences("wuxiaPro", Context.MODE_PRIVATE);
        // A key that is absent yields an empty string. Any failure is only printed and leaves the
        // fields as they were.
        this.username = settings.getString("usr", "");
        this.password = settings.getString("pwd", "");
   	 }catch(Exception e) {
   		e.printStackTrace();
   	 }
    }

    public final void save() {
   	 try {
        SharedPreferences.Editor e = GameLoop.getInstance().getActivity().getSharedPreferences("wuxiaPro", Context.MODE_PRIVATE).edit();
        e.putString("usr", this.username);
        e.putString("pwd", this.password);
        // commit writes synchronously, and its boolean result is ignored here.
        e.commit();
   	 }catch(Exception e) {
   		e.printStackTrace();
   	 }
    }
}
