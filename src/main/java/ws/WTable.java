/*
 * Wraps a native table referenced by the int handle m_pTable. Every method except the handle
 * accessors forwards that handle and its arguments to a native method and returns the result as
 * is. A table is either created natively for a server's run item or wraps an existing handle.
 * Cells are read and written by row and column index, and row, cell, selection and error
 * attributes are kept on the native side. Most operations have two or three aliases that call the
 * same native method.
 */
package ws;

public class WTable {
	/**
	 * Handle to the native table; package-private, so other classes in ws can read it, and it can
	 * be replaced through SetpTable.
	 */
	int m_pTable;
    static {
        // Loads wjni in the same way the other classes do; the JVM ignores repeated loads of one
        // library in the same class loader, so whichever class initialises first does the work.
        System.loadLibrary("wjni");        
    }
    
    /**
     * Asks native code for a new table tied to the server's current run item, so that item is 0
     * unless SetRunItem has already run on the server.
     */
    public WTable(WServer r) {
    	m_pTable=NewTable_native(r.GetRunItem());
    }
    /**
     * Wraps an existing native handle without creating anything, so two WTable objects can end up
     * sharing one native table.
     */
    public WTable(int m_pTable) {
        this.m_pTable =m_pTable;
    }
    
    /**
     * CreateCol, CreateField and addCol are aliases; each passes newCols through unchanged and
     * returns the native int result.
     */
    public int CreateCol(int newCols) {
    	return CreateCol_native(m_pTable,newCols);
    }
    public int CreateField(int newCols) {
    	return CreateCol_native(m_pTable,newCols);
    }
    
    public int addCol(int newCols) {
    	return CreateCol_native(m_pTable,newCols);
    }
    
    
    /**
     * CreateRow, CreateRecord and addRow are aliases that return the native result unchanged.
     */
    public int CreateRow() {
    	return CreateRow_native(m_pTable);
    }
    
    public int CreateRecord() {
    	return CreateRow_native(m_pTable);
    }
    public int addRow() {
    	return CreateRow_native(m_pTable);
    }
    
    /**
     * Row and column are passed as given, with no bounds check in Java; GetField, getField and get
     * are aliases, as are the three setters below.
     */
    public String GetField(int row,int col) {
    	return GetField_native(m_pTable, row, col);
    }
    
    public String getField(int row,int col) {
    	return GetField_native(m_pTable, row, col);
    }
    public String get(int row,int col) {
    	return GetField_native(m_pTable, row, col);
    }
    
    public int SetField(int row,int col,String val) {
    	return SetField_native(m_pTable, row, col, val);
    }
    public int setField(int row,int col,String val) {
    	return SetField_native(m_pTable, row, col, val);
    }
    
    public int set(int row,int col,String val) {
    	return SetField_native(m_pTable, row, col, val);
    }
    /**
     * Takes only a row index, so any size it reports comes from native code for that row.
     */
    public int GetFieldSize(int row) {
    	return GetFieldSize_native(m_pTable, row);
    }
    public int GetNumOfRows() {
    	return GetNumOfRows_native(m_pTable);
    }
    public int GetNumberOfRecords() {
    	return GetNumOfRows_native(m_pTable);
    }
    public int getNRows() {
    	return GetNumOfRows_native(m_pTable);
    }
    public int GetNumOfCols() {
    	return GetNumOfCols_native(m_pTable);
    }
    
    public int GetNumberOfFields() {
    	return GetNumOfCols_native(m_pTable);
    }
    public int getNCols() {
    	return GetNumOfCols_native(m_pTable);
    }
    
    public void SetMultiSelected() {
    	SetMultiSelected_native(m_pTable);
    }
    public void setMultiple() {
    	SetMultiSelected_native(m_pTable);
    }
    
    public void SetSelectedRow(int row) {
    	SetSelectedRow_native(m_pTable, row);
    }
    public void SetSelectedRecord(int row) {
    	SetSelectedRow_native(m_pTable, row);
    }
    public void setRow(int row) {
    	SetSelectedRow_native(m_pTable, row);
    }
    
    /**
     * The one-argument form sends a whole parameter string to SetTRParam_native, while the
     * two-argument overload sends name and value separately to SetTRParamEx_native.
     */
    public void SetTRParam(String par) {
    	SetTRParam_native(m_pTable, par);
    }
    public void setRowParam(String par) {
    	SetTRParam_native(m_pTable, par);
    }
    public void SetTRParam(String name,String val) {
    	SetTRParamEx_native(m_pTable, name, val);
    }
    public void setRowParam(String name,String val) {
    	SetTRParamEx_native(m_pTable, name, val);
    }
    
    public void SetTDParam(String par) {
    	SetTDParam_native(m_pTable, par);
    }
    
    /**
     * Column-indexed variant of SetTDParam, which reaches a different native method than the
     * one-string form.
     */
    public void SetTDParam(int col,String val) {
    	SetTDParamN_native(m_pTable, col, val);
    }
    public void setColParam(int col,String val) {
    	SetTDParamN_native(m_pTable, col, val);
    }
    
    /**
     * The error message and code are stored against the native table handle and are read and
     * written independently of each other.
     */
    public String GetErrorMsg() {
    	return GetErrorMsg_native(m_pTable);
    }
    
    public void SetErrorMsg(String errormsg) {
    	SetErrorMsg_native(m_pTable,errormsg);
    }
    public int GetErrorCode() {
    	return GetErrorCode_native(m_pTable);
    }
    
    public void SetErrorCode(int ErrorCode) {
    	SetErrorCode_native(m_pTable,ErrorCode);
    }

	public int GetpTable() {
		return m_pTable;
	}
    
	/**
	 * Swaps the handle without releasing or checking the previous one, so later calls act on
	 * whatever native table the new value refers to.
	 */
	public void SetpTable(int pTable) {
		m_pTable=pTable;
	}
	public native int NewTable_native(int runitems);
	public native int CreateCol_native(int pTable,int newCols);
	public native int CreateRow_native(int pTable);
	public native String GetField_native(int pTable,int row,int col);
	public native int SetField_native(int pTable,int row,int col,String val);
	public native int GetFieldSize_native(int pTable, int row);
	public native int GetNumOfRows_native(int pTable);
	public native int GetNumOfCols_native(int pTable);
	public native void SetMultiSelected_native(int pTable);
	public native void SetSelectedRow_native(int pTable,int row);
	public native void SetTRParam_native(int pTable,String par);
	public native void SetTRParamEx_native(int pTable,String name, String val);
	public native void SetTDParam_native(int pTable,String par);
	public native void SetTDParamN_native(int pTable,int col,String val);
	public native String GetErrorMsg_native(int pTable);
	public native void SetErrorMsg_native(int pTable,String errormsg);
	public native int GetErrorCode_native(int pTable);
	public native void SetErrorCode_native(int pTable,int ErrorCode);
	
	
}
