/*
 * Bridges web application code to the native library wjni. Almost every public method forwards its
 * arguments to a matching native method, together with the run item handle held in m_pRunItem, and
 * returns that method's result unchanged. The three package request methods also pass the m_pJVM
 * handle. Both handles start at 0 and are set through the package-private setters; until then
 * every native call receives 0. Many operations exist two or three times under differently
 * capitalised names that reach the same native method. ScaleImage is the one method with real Java
 * logic: it asks native code for data directories and then resizes a JPEG with javax.imageio.
 */
package ws;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class WServer
{
    /**
     * Opaque int handle passed to every native call this class makes; it stays 0 until SetRunItem
     * is called.
     */
    private int m_pRunItem=0;
    /**
     * Second opaque handle, sent only by Request and the two request overloads; it is 0 until
     * SetJVM is called.
     */
    private int m_pJVM=0;
    
    static {
        // Runs once when the class is initialised; if wjni cannot be loaded, initialisation fails
        // with UnsatisfiedLinkError and no native method here can be reached.
        System.loadLibrary("wjni");
    }
    
    /**
     * Package-private, so only code in package ws can create instances; both handles keep their
     * default 0 until the setters run.
     */
    WServer(){
    }   
    /**
     * Stores the handle as given, with no check; the WTable and WTableList constructors read it
     * back through GetRunItem when they create native objects.
     */
    void SetRunItem(int pRunItem) {
        m_pRunItem=pRunItem;                
    }
    int GetRunItem() {
        return m_pRunItem;              
    }
    void SetJVM(int pJVM) {
        m_pJVM=pJVM;                
    }
    int GetJVM() {
        return m_pJVM;              
    }
    /**
     * Fills the caller's pRes list and returns the native int status, whereas the lowercase
     * request overloads return a list built on the native side.
     */
    public int Request(String pkgname,WParamList pIn, WTableList pRes)
    {
        return Request_native(pkgname,pIn, pRes,m_pRunItem,m_pJVM);
    }
    public WTableList request(String pkgname,WParamList pIn)
    {
        return request_native(pkgname,pIn,m_pRunItem,m_pJVM);
    }
     /**
      * Same as the two-argument request, but it also hands the named connection to a separate
      * native entry point.
      */
     public WTableList request(String pkgname,WParamList pIn,String connName)
    {
        return request_nativeDSN(pkgname,pIn,connName,m_pRunItem,m_pJVM);
    }
    
    /**
     * SetOutputPage, SetPage and setPage are interchangeable; all three pass the template name to
     * SetPage_native.
     */
    public int SetOutputPage(String tmplname)
    {
        return SetPage_native(tmplname,m_pRunItem);
    }
    public int SetPage(String tmplname)
    {
        return SetPage_native(tmplname,m_pRunItem);
    }
    public int setPage(String tmplname)
    {
        return SetPage_native(tmplname,m_pRunItem);
    }
    /**
     * Login and login forward to one native call; the same pairing holds for the logout, cookie,
     * variable, trace and GetPage methods below.
     */
    public int Login(String login)
    {
        return Login_native(login,m_pRunItem);
    }
    public int login(String login)
    {
        return Login_native(login,m_pRunItem);
    }
    public int Logout()
    {
        return Logout_native(m_pRunItem);
    }
    public int logout()
    {
        return Logout_native(m_pRunItem);
    }
    public void SetLoginCookie(String login)
    {
        SetLoginCookie_native(m_pRunItem,login);
    }
    
    public void SetCookie(String name,String value)
    {
        SetCookie_native(m_pRunItem,name,value);
    }
    public void setCookie(String name,String value)
    {
        SetCookie_native(m_pRunItem,name,value);
    }
    public String GetCookie(String name)
    {
        return GetCookie_native(m_pRunItem,name);
    }
     public String getCookie(String name)
    {
        return GetCookie_native(m_pRunItem,name);
    }
    public void SetVar(String name,String value)
    {
        SetVar_native( name,value,m_pRunItem);
    }
    public void setVar(String name,String value)
    {
        SetVar_native( name,value,m_pRunItem);
    }
    public String GetVar(String name)
    {
        return GetVar_native(name,m_pRunItem);
    }  
    public String getVar(String name)
    {
        return GetVar_native(name,m_pRunItem);
    }  
    /**
     * Returns the native presence test for a variable, which is a separate native call from the
     * value lookup done by GetVar.
     */
    public boolean IsVar(String name)
    {
        return IsVar_native(name,m_pRunItem);
    }  
    public boolean isVar(String name)
    {
        return IsVar_native(name,m_pRunItem);
    }    
    public int GetUserID()
    {
         return GetUserID_native(m_pRunItem);
    }
    public String GetSessionID()
    {
         return GetSessionID_native(m_pRunItem);
    }
    public WHitInfo GetHit(String name)
    {
        return GetHit_native(name,m_pRunItem);
    }
    
    @Deprecated
    public int Upload(String fname, WParamList pFormData)
    { 
        return Upload_native(m_pRunItem,fname, pFormData);
    }
    
    /**
     * Trace, trace, SysTrace and HttpTrace differ only in the third argument they pass to
     * Trace_native: 1, 1, 0 and 2.
     */
    public void Trace(String str)
    { 
        Trace_native(m_pRunItem,str, 1);
    }
    public void trace(String str)
    { 
        Trace_native(m_pRunItem,str, 1);
    }
    public void SysTrace(String str)
    { 
        Trace_native(m_pRunItem,str, 0);
    }
    public void HttpTrace(String str)
    { 
        Trace_native(m_pRunItem,str, 2);
    }
    /**
     * Hands a table list and a template string to native code and returns the text it produces;
     * getPage is an alias.
     */
    public String GetPage(WTableList pList,String tmplLine)
    { 
        return GetPage_native(pList, tmplLine,m_pRunItem);
    }
    public String getPage(WTableList pList,String tmplLine)
    { 
        return GetPage_native(pList, tmplLine,m_pRunItem);
    }
    
    /**
     * The deprecated file and directory methods from here through GetDataDir are thin forwards
     * with the run item appended, and none of them checks its arguments in Java.
     */
    @Deprecated
    public int DeleteFile(String acDirPath, String acFile)
    { 
        return DeleteFile_native( acDirPath,  acFile,m_pRunItem);
    }
    @Deprecated
    public int WriteFile(String acDirPath, String acFile, String file_data)
    { 
        return WriteFile_native(acDirPath,acFile,file_data,m_pRunItem);
    }
    @Deprecated
    public int WriteFileEnd(String acDirPath, String acFile, String file_data)
    { 
        return WriteFileEnd_native(acDirPath,acFile,file_data,m_pRunItem);
    }
    @Deprecated
    public String ReadFile(String acDirPath, String acFile)
    {
        return ReadFile_native( acDirPath,  acFile,m_pRunItem);
    }
    @Deprecated
    public String ReadFileHtml(String acDirPath, String acFile)
    {
        return ReadFileHtml_native( acDirPath,  acFile,m_pRunItem);
    }
    @Deprecated
    public int CopyFile(String acSrcDirPath, String acSrcFile, String acDstDirPath, String acDstFile) 
    { 
        return CopyFile_native(acSrcDirPath, acSrcFile, acDstDirPath, acDstFile,m_pRunItem);
    }        
    @Deprecated
    public boolean IsFile(String acDirPath, String acFile) 
    { 
        return IsFile_native(acDirPath, acFile,m_pRunItem);
    }
    @Deprecated
    public int GetFileSize(String acDirPath, String acFile) 
    { 
        return GetFileSize_native(acDirPath, acFile,m_pRunItem);
    }
    @Deprecated
    public int NewDir(String acParentDir, String acName) 
    { 
        return NewDir_native( acParentDir,  acName, m_pRunItem);
    }
    @Deprecated
    public int DeleteDir(String acParentDir, String acName) 
    { 
        return DeleteDir_native(acParentDir, acName,m_pRunItem);
    }
    
    @Deprecated
    public int DownloadFile(String acURL, String acDir, String acFile, String acLocalDirPath)
    { 
        return DownloadFile_native(acURL, acDir, acFile, acLocalDirPath,m_pRunItem);
    }    
    /**
     * ScaleImage uses this to turn a relative root into a prefix, and the file name is then
     * appended to that prefix directly.
     */
    @Deprecated
    public String GetDataDir(String acDir)
    { 
        return GetDataDir_native(acDir,m_pRunItem);
    }
    /**
     * Returns 0 after writing the scaled JPEG, and -1 for any rejected argument or any exception,
     * without saying which check failed. Only one requested size is honoured: when both are
     * non-zero, the width wins and the height is recomputed from the aspect ratio.
     */
    @Deprecated
    public int ScaleImage(String acSrcRelPathRoot, String acSrcImgAbsPath, String dstPathRoot, String dstFileName, int iDstImgWidth, int iDstImgHeight)
    {
        /*
         *  acSrcRelPathRoot - el path relativo al contexto donde esta el file source ej "app/usr"
         *  acSrcImgAbsPath - nombre del file original ej 1_032010_21210.jpg (debe ser jpg en vez de jpeg)
         *  dstPathRoot -  el path relativo dstPathRoot  ej "app/usr"
         *  dstFileName, - generalmente será el mismo a acSrcImgAbsPath
         *  iDstImgWidth, - ancho de la imagen q se desea, si es 0 calcula un ancho según el alto
         *  iDstImgHeight - alto de la imagen q se dedea, si es 0 calcula un alto según el ancho
         *  
         *  el mínimo valido es 0x0. Nunca ambos a 0.
         *  El máximo aceptado es 2000.
         */
        
        if (acSrcRelPathRoot == null || dstPathRoot == null || 
                acSrcImgAbsPath == null || dstFileName == null)
            return -1;

        // Empty file names are rejected here; empty root paths are not, and they go to GetDataDir
        // as they are.
        if (acSrcImgAbsPath.length() == 0 || dstFileName.length() == 0)
            return -1;

        //los nombres no pueden salir del directorio de datos
        if (hasParentRef(acSrcImgAbsPath) || hasParentRef(dstFileName))
            return -1;

        // Both sizes must lie in 0..2000 inclusive, and together with the next check at least one
        // of them must be positive.
        if (iDstImgWidth < 0 || iDstImgWidth > 2000 || iDstImgHeight < 0 || iDstImgHeight > 2000)
            return -1;

        //si los 2 son 0, entonces no se calcula nada
        if (0 == iDstImgWidth && 0 == iDstImgHeight)
            return -1;
        
        //solo acepto .jpg
        if (acSrcImgAbsPath.indexOf(".jpg")<0)
            return -1;

        //modo 1: se calcula por el ancho
        //modo 2: se calcula por el alto
        
        //obligo a q modo se de acuerdo al size indicado
        int modo=1; //default
        // A zero height makes the width drive the scale; the width test that follows overrides
        // this, so a zero width selects mode 2 and two non-zero sizes leave mode 1.
        if(iDstImgHeight==0)
            modo=1;
        if(iDstImgWidth==0)
            modo=2;
        
        try
        {      
               
            // Directory and name are joined by plain concatenation with no separator added here,
            // so the string GetDataDir returns decides whether a slash sits between them.
            String cadRep = GetDataDir(acSrcRelPathRoot) + acSrcImgAbsPath;
            
            String cadDst = GetDataDir(dstPathRoot) + dstFileName;
            
            int nuevoH;
            int nuevoW;
            
            // ImageIO.read returns null when no registered reader accepts the file; the getWidth
            // call below then throws, and the catch turns that into -1.
            BufferedImage originalImage = ImageIO.read(new File(cadRep));                           
            
            // The output is always opaque RGB, so any alpha in the source is dropped when the
            // image is drawn.
            int tipo = BufferedImage.TYPE_INT_RGB;
            
            
            int imgNatAncho = originalImage.getWidth(null);
            int imgNatAlto = originalImage.getHeight(null);

            if (imgNatAncho <= 0 || imgNatAlto <= 0)
                return -1;  //img corrupta
                            
            switch (modo)
            {
                case 2://si se basa en la altura, calculo el ancho
                    nuevoH=iDstImgHeight;                    
                    // Example: a 800x600 source with height 300 gives width (300/600)*800 = 400;
                    // the int cast truncates the float product toward zero.
                    nuevoW = (int)(((float)iDstImgHeight / (float)imgNatAlto) * imgNatAncho);
                    break;
                // Mode 1 example: 800x600 with width 400 gives height (400/800)*600 = 300; any
                // requested height is not used on this path.
                default:
                    //si se basa en el ancho, calculo el alto
                    nuevoH = (int)(((float)iDstImgWidth / (float)imgNatAncho) * imgNatAlto);
                    nuevoW=iDstImgWidth;
                    break;
            }

            // A size that truncates to 0, such as width 1 on a 2000x1 source (height 0.0005
            // becomes 0), makes this constructor throw IllegalArgumentException, which also ends
            // in -1.
            BufferedImage resizedImage = new BufferedImage(nuevoW, nuevoH, tipo);
            Graphics2D g = resizedImage.createGraphics();
              
            // SCALE_AREA_AVERAGING produces the smoothed copy, and drawing it onto the RGB buffer
            // converts it to the output type before encoding.
            Image scaledInstance=originalImage.getScaledInstance(nuevoW, nuevoH, Image.SCALE_AREA_AVERAGING);
            g.drawImage(scaledInstance, 0, 0, null);
            g.dispose();
            
            // Encodes with the JPG format name and replaces any file already at the destination
            // path.
            ImageIO.write(resizedImage, "JPG", new File(cadDst));
          
            originalImage.flush();//release               
            scaledInstance.flush();//release               
            
            return 0;//ok

        }
        catch (Exception ex2)
        {
        }
               
        // Reached only after an exception while reading, scaling or writing, and the exception
        // itself is discarded; Errors such as OutOfMemoryError are not Exceptions and still
        // propagate.
        return -1;
    }
    /**
     * Splits on both forward and back slashes and returns true only if some segment is exactly
     * "..". Names such as "..x" or "a..b" pass, and an empty string yields false.
     */
    private static boolean hasParentRef(String name)
    {
        for (String part : name.split("[/\\\\]"))
        {
            if (part.equals(".."))
                return true;
        }
        return false;
    }
    /**
     * Parsing of the parameter string happens entirely in native code, which returns a ready
     * WParamList.
     */
    public WParamList SplitParam(String params)
    { 
        return SplitParam_native(params,m_pRunItem);
    }
    public String GetParamStr()
    { 
        return GetParamStr_native(m_pRunItem);
    }
    public String GetParam(String pAttr)
    { 
        return GetParam_native(pAttr,m_pRunItem);
    }
    public String GetSmtpHost()
    { 
        return GetSmtpHost_native(m_pRunItem);
    }
    public String GetSmtpUser()
    { 
        return GetSmtpUser_native(m_pRunItem);
    }
    public String GetSmtpPwd()
    { 
        return GetSmtpPwd_native(m_pRunItem);
    }
    
    /**
     * Passes the command line unchanged to native code and returns its int result; Java applies no
     * quoting or validation.
     */
    public int CreateProcess(String pszCmdLine)
    { 
        return CreateProcess_native(pszCmdLine,m_pRunItem);
    }
 
    public String getParameter(String key)
    { 
        return GetParameter_native(key,m_pRunItem);
    }
    /**
     * The factories pass this server so the new object can reach its run item; newDateTime is the
     * exception and takes no server.
     */
    public WTable newTable() {
    	return new WTable(this);
    }
    public WTableList newTableList() {
    	return new WTableList(this);
    }
    public WParamList newParamList() {
    	return new WParamList(this);
    }
    public WFile newFile() {
    	return new WFile(this);
    }
    public WMail newMail() {
    	return new WMail(this);
    }
    public WDateTime newDateTime() {
    	return new WDateTime();
    }
     
    /************************ wrapper for C API ************************************************/
    
    public native int Request_native(String pkgname,WParamList pIn, WTableList pRes,int pRunItem,int vm);
    /**
     * The native methods are public and take the handles as explicit arguments, so they can be
     * called directly with any handle, not only the ones stored in this instance.
     */
    public native WTableList request_native(String pkgname,WParamList pIn,int pRunItem,int vm);
    public native WTableList request_nativeDSN(String pkgname,WParamList pIn,String connName,int pRunItem,int vm);
    public native int Login_native(String login,int pRunItem);
    public native int Logout_native(int pRunItem);
    public native void SetLoginCookie_native(int pRunItem, String login);
    public native void SetCookie_native(int pRunItem,String name,String value);
    public native String GetCookie_native(int pRunItem,String name);
    public native void SetVar_native(String name,String value,int pRunItem);
    public native String GetVar_native(String name,int pRunItem);  
    public native boolean IsVar_native(String name,int pRunItem);  
    public native int GetUserID_native(int pRunItem);
    public native String GetSessionID_native(int pRunItem);
    public native WHitInfo GetHit_native(String name, int pRunItem);
    
    public native int Upload_native(int pRunItem, String fname, WParamList pFormData);
    public native void Trace_native(int pRunItem,String msg, int tt);
    public native int SetPage_native(String tmpl,int pRunItem);
    public native String GetPage_native(WTableList pList,String tmplLine,int pRunItem);
    public native int DeleteFile_native(String acDirPath, String acFile,int pRunItem);
    public native int WriteFile_native(String acDirPath, String acFile, String file_data,int pRunItem);
    public native int WriteFileEnd_native(String acDirPath, String acFile, String file_data,int pRunItem);
    public native String ReadFile_native(String acDirPath, String acFile,int pRunItem);
    public native String ReadFileHtml_native(String acDirPath, String acFile,int pRunItem);
    public native int CopyFile_native(String acSrcDirPath, String acSrcFile, String acDstDirPath, String acDstFile,int pRunItem);
    public native boolean IsFile_native(String acDirPath, String acFile,int pRunItem);
    public native int GetFileSize_native(String acDirPath, String acFile,int pRunItem);
    public native int NewDir_native(String acParentDir, String acName,int pRunItem);
    public native int DeleteDir_native(String acParentDir, String acName,int pRunItem);
    public native int DownloadFile_native(String acURL, String acDir, String acFile, String acLocalDirPath,int pRunItem);
    public native String GetDataDir_native(String acSubdir,int pRunItem);
    public native WParamList SplitParam_native(String params,int pRunItem);
    public native String GetParamStr_native(int pRunItem);
    public native String GetParam_native(String pAttr,int pRunItem);
    public native String GetSmtpHost_native(int pRunItem);
    public native String GetSmtpUser_native(int pRunItem);
    public native String GetSmtpPwd_native(int pRunItem);
    public native int CreateProcess_native(String pszCmdLine,int pRunItem);
    public native String GetParameter_native(String key,int pRunItem);
   
}
