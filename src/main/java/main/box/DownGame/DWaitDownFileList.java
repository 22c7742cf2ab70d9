/*
 * A record for one queued download task. write() stores the fields marked mark after the dotask
 * tag, and read() loads them back in the same order. The bitmap and path are not stored: path is
 * built from the guid in the constructor, or set to the file that was read. Whenever the cover is
 * missing, recycled or not yet loaded, it falls back to the shared placeholder
 * DRemberValue.LoadBitmap.
 */
package main.box.DownGame;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

public class DWaitDownFileList
{
	public static final String childFile="downtaskqueue/";
	public static final String MS="dotask";
	public String guid;//mark
	public String ver;//mark
	public String title;//mark
	public String msg;//mark
	public Bitmap bitmap;
	public String picPath;//mark
	public int gindex;//mark
	public String addTime;//mark
	public int status=-1;//mark	
	public String path;//自己没有保存
	public boolean isDelete=false;
	public DWaitDownFileList(){}
	public DWaitDownFileList(String guid,String ver,String title,String msg,Bitmap bitmap,String filePath,int gindex)
	{
		this.guid=guid;
	    this.ver=ver;
		this.title=title;
		this.msg=msg;
		this.bitmap=bitmap;
		this.picPath=filePath;
		this.gindex=gindex;		
		Date d = new Date();				
		// The fixed locale keeps the digits of the two-digit-year timestamp formatted the same way
		// on every device.
		SimpleDateFormat sd=new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA);
		this.addTime=sd.format(d);			
		this.status=1;
		// DRemberValue.BoxInit must already have set upPathBase, or this path does not point into
		// the update folder.
		this.path=DRemberValue.upPathBase+DWaitDownFileList.childFile+guid+".oge";
	}	
	
	public void ClearBitmap()
	{
		DisposeBitmap();
		bitmap=DRemberValue.LoadBitmap;
	}
	public void DisposeBitmap()
	{			
       	// Neither branch calls recycle; the reference is just swapped for the placeholder.
       	if(bitmap!=DRemberValue.LoadBitmap)
       	{
       		if(bitmap!=null&&!bitmap.isRecycled())
       		{
       			bitmap=null;
       			bitmap=DRemberValue.LoadBitmap;
       		}else
       		{
       			bitmap=null;
       			bitmap=DRemberValue.LoadBitmap;
       		}
       	}		
	}	
	public Bitmap GetBitmap()
	{
		// Offline, no load is attempted; the current bitmap is returned, or the placeholder if it
		// is unusable.
		if(!DRemberValue.HaveWeb)
		    return UseBitmap();
		else
		{			
			// Online, the cover is reloaded from picPath through RCache when only the placeholder,
			// null or a recycled bitmap is held.
			if(bitmap==DRemberValue.LoadBitmap || bitmap==null || bitmap.isRecycled())
		     LoadBitmap();
		    return UseBitmap();
		}
	}
	public void LoadBitmap()
	{
		bitmap=RCache.LoadBitmap(picPath);
		if(bitmap==null)
			bitmap=DRemberValue.LoadBitmap;	
	}
	public Bitmap UseBitmap()
	{
		if(bitmap==null||bitmap.isRecycled())
		{
			bitmap=DRemberValue.LoadBitmap;
		}
		return bitmap;
	}
	public void delete()
	{
        File f=new File(path);
        if(f.exists())
        	f.delete();
	}
	//mark===================================================
	public boolean read(String filePath)
	{
		try
		{
			OWRFile file=new OWRFile(filePath,false);
			String ms=file.readMs();
			// If the tag does not match, false is returned and no field changes; an exception also
			// returns false, but fields read before it stay overwritten.
			if(ms.equals(DWaitDownFileList.MS))
			{				
				path=filePath;
				guid=file.read_string();
				ver=file.read_string();
				title=file.read_string();
				msg=file.read_string();
				picPath=file.read_string();
				gindex=file.read_int32();
				addTime=file.read_string();
				status=file.read_int32();
				
				return true;
			}
		} catch (Exception e) 
		{			
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * The write order here must stay identical to the read order in read().
	 */
	public void write()
	{
		ArrayList<Byte> saves= new ArrayList<Byte>();
		
		OWRFile.writeMs(MS, saves);
		
		OWRFile.writeString(guid, saves);
		OWRFile.writeString(ver, saves);		

		OWRFile.writeString(title, saves);
		OWRFile.writeString(msg, saves);
		OWRFile.writeString(picPath, saves);
		OWRFile.writeInt(gindex, saves);
		
		OWRFile.writeString(addTime, saves);
		OWRFile.writeInt(status, saves);
		
		Log.d("WEB","path"+this.path);
	    OWRFile.writeFile(this.path, saves);
		

	}
}
