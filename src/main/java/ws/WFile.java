/*
 * Gives server-side code file, directory and upload operations, which are carried out by native
 * functions in the wjni library. Each call passes the run-item handle taken from the server at
 * construction. It also scales JPEG images in Java with ImageIO, building full paths from the
 * native data-directory lookup. Most operations exist under both a capitalized and a lowercase
 * name, and both call the same native function.
 */
package ws;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class WFile {
	static{
		System.loadLibrary("wjni");
	}
	/**
	 * Read once from WServer.GetRunItem in the constructor and passed unchanged as the last, or
	 * first, argument of every native call.
	 */
	private int m_pRunItem;	//run item
	
	public WFile(WServer srv){
		m_pRunItem = srv.GetRunItem();
	}
	
	//returns contents of file
	public String ReadFile(String dir, String file){
		return ReadFile_native(dir, file, m_pRunItem);
	}
	
	public String read(String dir, String file){
		return ReadFile_native(dir, file, m_pRunItem);
	}
	
	//returns contents of file ready to use in html
	public String ReadFileHtml(String dir, String file){
		return ReadFileHtml_native(dir, file, m_pRunItem);
	}
	
	public String readHtml(String dir, String file){
		return ReadFileHtml_native(dir, file, m_pRunItem);
	}
	
	//write file
	public int WriteFile(String dir, String file, String s){
		return WriteFile_native(dir, file, s, m_pRunItem);
	}
	
	public int write(String dir, String file, String s){
		return WriteFile_native(dir, file, s, m_pRunItem);
	}
	
	//append information at the end of file
	public int WriteFileEnd(String dir, String file, String s){
		return WriteFileEnd_native(dir, file, s, m_pRunItem);
	 }
	
	public int writeEnd(String dir, String file, String s){
		return WriteFileEnd_native(dir, file, s, m_pRunItem);
	 }
	
	public int CopyFile(String src_dir, String src, String dest_dir, String dest){
		return CopyFile_native(src_dir, src, dest_dir, dest, m_pRunItem);
	}
	
	public int copy(String src_dir, String src, String dest_dir, String dest){
		return CopyFile_native(src_dir, src, dest_dir, dest, m_pRunItem);
	}
			
	public boolean IsFile(String dir, String file){
		return IsFile_native(dir, file, m_pRunItem);
	}
	
	public boolean isFile(String dir, String file){
		return IsFile_native(dir, file, m_pRunItem);
	}
	
	public int GetFileSize(String dir, String file){
		return GetFileSize_native(dir, file, m_pRunItem);
	}
	
	public int size(String dir, String file){
		return GetFileSize_native(dir, file, m_pRunItem);
	}
	
	public int DeleteFile(String dir, String file){
		return DeleteFile_native(dir, file, m_pRunItem);
	}
	
	public int delete(String dir, String file){
		return DeleteFile_native(dir, file, m_pRunItem);
	}
	
	//create new directory inside dir
	public int NewDir(String dir, String newdir){
		return NewDir_native(dir, newdir, m_pRunItem);
	}
	
	public int addDir(String dir, String newdir){
		return NewDir_native(dir, newdir, m_pRunItem);
	}
	
	//delete directory inside dir
	public int DeleteDir(String dir, String newdir){
		return DeleteDir_native(dir, newdir, m_pRunItem);
	}
	
	public int deleteDir(String dir, String newdir){
		return DeleteDir_native(dir, newdir, m_pRunItem);
	}

	public int Upload(String p, WParamList lst){
		return Upload_native(m_pRunItem, p, lst);
	}
	
	public int upload(String p, WParamList lst){
		return Upload_native(m_pRunItem, p, lst);
	}
	
	public String getDataDir(String dir){
		return GetDataDir_native(dir, m_pRunItem);
	}

    //scales a jpg file and writes it to dest
    public int ScaleImage(String dir_src, String src, String dir_dest, String dest, int ncols, int nrows){
    	//check parameters
    	if(dir_src == null || dir_dest == null || src == null || dest == null) return -1;
    	// Rejects empty names before any file access; a null or empty directory is still passed on
    	// to getDataDir.
    	if(src.length() == 0 || dest.length() == 0) return -1;
    	
    	//check dimension
    	if(ncols < 0 || ncols > 2000 || nrows < 0 || nrows > 2000) return -1;
    	// Sizes range from 0 to 2000, where 0 means "derive from the other side". Both 0 would
    	// leave no target size, so that is rejected.
    	if(ncols == 0 && nrows == 0) return -1;
    	
    	//check if extension is jpg
    	if(src.indexOf(".jpg") < 0) return -1;
    	
    	// type 1 fixes the width and type 2 fixes the height. When both sizes are nonzero, type
    	// stays 1 and nrows is ignored, because only ncols == 0 selects type 2.
    	int type;
    	
    	//check scale parameter
    	type = 1;
    	if(nrows == 0) type = 1; 
    	if(ncols == 0) type = 2;
    	
    	try{
            // The data directory string is joined directly to the file name, so any separator must
            // already be part of it.
            String file_src = getDataDir(dir_src) + src;
            String file_dest = getDataDir(dir_dest) + dest;
            // ImageIO.read returns null when no reader fits the file; the getWidth call then
            // throws, and the catch below returns -1.
            BufferedImage src_img = ImageIO.read(new File(file_src));
            
            int v_w = src_img.getWidth(null);
            int v_h = src_img.getHeight(null);
            if(v_w <= 0 || v_h <= 0) return -1;
            int n_v_w = 0, n_v_h = 0;
            
            
            float ratio = 0;
            switch(type){
            case 2: //fixed height
            	ratio = (float)nrows/(float)v_h;
            	n_v_h = nrows;
            	// Keeps the aspect ratio and drops the fraction. For an 800x600 source with nrows
            	// 300, the ratio is 0.5 and the width is 400.
            	n_v_w = (int)(ratio*v_w); 
            	break;

            default: //fixed width 
            	ratio = (float)ncols/(float)v_w;
            	n_v_w = ncols;
            	// For an 800x600 source with ncols 200, the ratio is 0.25 and the height is 150. A
            	// result of 0 makes the BufferedImage constructor throw, which also ends in -1.
            	n_v_h = (int)(ratio*v_h); 
            	break;
            }
            
            // Draws onto an opaque RGB canvas, which the JPEG writer can encode.
            BufferedImage bi = new BufferedImage(n_v_w, n_v_h, BufferedImage.TYPE_INT_RGB);
            Graphics2D big = bi.createGraphics();
            // SCALE_SMOOTH picks quality over speed. Drawing the scaled instance onto the canvas
            // gives a BufferedImage that ImageIO.write accepts.
            Image tmp = src_img.getScaledInstance(n_v_w, n_v_h, Image.SCALE_SMOOTH);
            big.drawImage(tmp, 0, 0, null);
            big.dispose();

            // Always writes JPEG data, whatever extension dest has, and replaces any existing
            // file.
            ImageIO.write(bi,"JPG",new File(file_dest));
            src_img.flush();
            tmp.flush();
            return 0;
          }
          catch(Exception e){
          }
    	// Every exception, including I/O and decoding errors, ends here and gives the same -1 as
    	// bad arguments.
    	return -1;
    }
    
    //scales a jpg file and writes it to dest
    public int scale(String dir_src, String src, String dir_dest, String dest, int nx, int ny){
    	//check parameters
    	if(dir_src == null || dir_dest == null || src == null || dest == null) return -1;
    	// Follows the same steps and gives the same results as ScaleImage, with nx as the width
    	// and ny as the height.
    	if(src.length() == 0 || dest.length() == 0) return -1;
    	
    	//check dimension
    	if(nx < 0 || nx > 2000 || ny < 0 || ny > 2000) return -1;
    	if(nx == 0 && ny == 0) return -1;
    	
    	//check if extension is jpg
    	if(src.indexOf(".jpg") < 0) return -1;
    	
    	int type;
    	
    	//check scale parameter
    	type = 1;
    	if(ny == 0) type = 1; 
    	// As in ScaleImage, ny is ignored whenever nx is nonzero.
    	if(nx == 0) type = 2;
    	
    	try{
            String file_src = getDataDir(dir_src) + src;
            String file_dest = getDataDir(dir_dest) + dest;
            BufferedImage src_img = ImageIO.read(new File(file_src));
            
            int v_w = src_img.getWidth(null);
            int v_h = src_img.getHeight(null);
            if(v_w <= 0 || v_h <= 0) return -1;
            int n_v_w = 0, n_v_h = 0;
            
            
            float ratio = 0;
            switch(type){
            case 2: //fixed height
            	ratio = (float)ny/(float)v_h;
            	n_v_h = ny;
            	n_v_w = (int)(ratio*v_w); 
            	break;

            default: //fixed width 
            	ratio = (float)nx/(float)v_w;
            	n_v_w = nx;
            	n_v_h = (int)(ratio*v_h); 
            	break;
            }
            
            BufferedImage bi = new BufferedImage(n_v_w, n_v_h, BufferedImage.TYPE_INT_RGB);
            Graphics2D big = bi.createGraphics();
            Image tmp = src_img.getScaledInstance(n_v_w, n_v_h, Image.SCALE_SMOOTH);
            big.drawImage(tmp, 0, 0, null);
            big.dispose();

            ImageIO.write(bi,"JPG",new File(file_dest));
            src_img.flush();
            tmp.flush();
            return 0;
          }
          catch(Exception e){
          }
    	return -1;
    }
	
	//internal
	public native int WriteFile_native(String dir, String file, String src_str, int runItem);
	public native int WriteFileEnd_native(String dir, String file, String src_str, int runItem);
	public native String ReadFile_native(String dir, String file, int runItem);
	public native String ReadFileHtml_native(String dir, String file, int runItem);
	public native int CopyFile_native(String src_dir, String src_file, String dest_dir, String dest_file, int runItem);
	public native boolean IsFile_native(String dir, String file, int runItem);
	public native int GetFileSize_native(String dir, String file, int runItem);
	public native int DeleteFile_native(String dir, String file, int runItem);
	public native int NewDir_native(String dir, String newdir, int runItem);
	public native int DeleteDir_native(String dir, String newdir, int runItem);
	public native String GetDataDir_native(String dir, int runItem);
	/**
	 * Takes the parameter list object itself, not its handle, with the run item first.
	 */
	public native int Upload_native(int runItem, String p, WParamList lst);
}
