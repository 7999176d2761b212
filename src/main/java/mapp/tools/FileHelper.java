/*
 * Reads and writes files by name under the app's internal files directory, found through
 * GameLoop's activity. openFile tries that directory first and falls back to a bundled asset with
 * the same name. It returns null when neither opens, so callers must check for null and close the
 * stream. saveFile and saveBytes write a PacketBody or a raw byte array there, overwriting any
 * existing file, and report success as a boolean instead of throwing.
 */
package mapp.tools;

import android.util.Log;

import app.io.PacketBody;
import mapp.access.GameLoop;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

	public static DataInputStream openFile(String _filename) {
		InputStream fis = null;
		String fullPath = GameLoop.getInstance().getActivity().getFilesDir().getAbsolutePath() + File.separatorChar + _filename;
		File file = new File(fullPath);
		// A file saved by saveFile or saveBytes shadows the asset of the same name, because the
		// files directory is tried first.
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				Log.d(GameLoop.getInstance().toString(),"loadFile->sdcard:" + _filename + e.getMessage());
			}
		}
		if (fis == null) {
			try {
				// This is also reached when the file exists but fails to open.
				fis = GameLoop.getInstance().getActivity().getAssets().open(_filename);
			} catch (Exception e) {
				Log.w(FileHelper.class.getName(),"loadFile->assets:" + _filename);
			}
		}
		DataInputStream dis = null;
		if (fis == null) {
			Log.w(FileHelper.class.getName(),"load file failed :" + _filename);
		} else {
			dis = new DataInputStream(fis);
		}
		return dis;
	}

	public static boolean saveFile(String _filename, PacketBody body) {
		String fullPath = GameLoop.getInstance().getActivity().getFilesDir().getAbsolutePath() + File.separatorChar + _filename;
		boolean res=false;
		File file = new File(fullPath);
		FileOutputStream fos = null; 
		DataOutputStream dos = null;
        try{
        // The name may contain separators; for example, "maps/a.dat" needs a "maps" directory
        // under the files directory.
        File dir = new File(file.getParent());
        
        //if path not exists, create it
        if(!dir.exists())
        {
        	Log.e("saveFile","Create the path:" + dir.getPath());
        	// mkdir creates only the last level, so a name two directories deep fails at the open
        	// below, and the method returns false.
        	dir.mkdir();
        }

        fos = new FileOutputStream(file);
        dos = new DataOutputStream(fos);
        // An exception from body.write lands in the catch, so a partly written file can remain
        // while false is returned.
        body.write(dos);
            res = true;
        }catch(Exception e){
        	Log.e("saveFile","Error on writeFilToSD." );
            e.printStackTrace();
            res = false;
        }finally{
            try {
            	// Closing dos also closes fos, and closing an already closed stream has no effect.
            	if (dos != null) dos.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

		return res;
	}
	
    public static boolean saveBytes(String _filename, byte[]bytes){
        String fullPath = GameLoop.getInstance().getActivity().getFilesDir().getAbsolutePath() + File.separatorChar + _filename;
        boolean res = false;

        File file = new File(fullPath);
        FileOutputStream fos = null; 
        DataOutputStream dos = null;
        try{
        File dir = new File(file.getParent());
        
        //if path not exists, create it
        if(!dir.exists())
        {
        	Log.e("saveFile","Create the path:" + dir.getPath());
        	dir.mkdir();
        }

            fos = new FileOutputStream(file);
            dos = new DataOutputStream(fos);
            // Same steps as saveFile, except the array is written as is, with no framing.
            dos.write(bytes);
            res = true;
        }catch(Exception e){
        	Log.e("saveFile","Error on writeFilToSD." );
            e.printStackTrace();
            res = false;
        }finally{
            try {
            	if (dos != null) dos.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return res;
    }
}
