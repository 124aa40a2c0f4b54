/*
 * Wraps a native list of tables held by the int handle m_pTableList and forwards each operation,
 * with that handle, to wjni. Tables go in as WTable objects. They come back in one of three ways:
 * copied into a caller-supplied WTable, as a new WTable built natively, or as a raw table handle.
 */
package ws;

public class WTableList {
	int m_pTableList;
    static {
        System.loadLibrary("wjni");        
    }
    
    /**
     * Creates the native list for the server's run item, which is read through GetRunItem at
     * construction time.
     */
    public WTableList(WServer r) {
    	m_pTableList=NewTableList_native(r.GetRunItem());
    }
    /**
     * Wraps an existing handle without creating a native list.
     */
    public WTableList(int m_pTableList) {
        this.m_pTableList =m_pTableList;
    }
    
    /**
     * Passes the WTable object itself rather than its m_pTable handle; AddTable and add are
     * aliases.
     */
    public int AddTable(WTable table) {
    	return AddTable_native(m_pTableList,table);
    }
    public int add(WTable table) {
    	return AddTable_native(m_pTableList,table);
    }
    
    /**
     * Fills the supplied table and returns an int status, whereas get(int) below returns a new
     * WTable built by native code.
     */
    public int GetTable(int index,WTable table) {
    	return GetTable_native(m_pTableList,index,table);
    }
    public int get(int index,WTable table) {
    	return GetTable_native(m_pTableList,index,table);
    }
    
    public WTable get(int index) {
    	return GetTableNEW_native(m_pTableList,index);
    }
    
    /**
     * Returns the raw table handle at an index, which can be wrapped with the WTable(int)
     * constructor.
     */
    public int GetpTable(int index) {
    	return GetpTable_native(m_pTableList,index);
    }
    public int GetpTableList() {
    	return m_pTableList;
    }
    public int GetNumOfTables() {
    	return GetNumberOfTables_native(m_pTableList);
    }
    public int size() {
    	return GetNumberOfTables_native(m_pTableList);
    }
    /**
     * Clean and clear are aliases, as are GetNumOfTables and size, and likewise the error message
     * and error code pairs.
     */
    public void Clean() {
    	Clean_native(m_pTableList);
    }
    
    public void clear() {
    	Clean_native(m_pTableList);
    }
    
    public String GetErrMsg() {
    	return GetErrMsg_native(m_pTableList);
    }
    public String getEM() {
    	return GetErrMsg_native(m_pTableList);
    }
    public int GetErrCode() {
    	return GetErrCode_native(m_pTableList);
    }
    public int getEC() {
    	return GetErrCode_native(m_pTableList);
    }
    
	public native int NewTableList_native(int runitems);
	public native int AddTable_native(int pTableList,WTable table);
	public native int GetTable_native(int pTableList,int index,WTable table);
	public native WTable GetTableNEW_native(int pTableList,int index);
	public native int GetpTable_native(int pTableList,int index);
	public native int GetNumberOfTables_native(int pTableList);
	public native void Clean_native(int pTableList);
	public native String GetErrMsg_native(int pTableList);
	public native int GetErrCode_native(int pTableList);
	
}
