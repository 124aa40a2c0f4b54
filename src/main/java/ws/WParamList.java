/*
 * Wraps a native parameter list held as an int handle in the wjni library, with methods to add,
 * read, count and clear entries. The handle is either created natively from the server's run item
 * or adopted from an existing value, and it is passed to every native call.
 */
package ws;

public class WParamList {
	/**
	 * Set once by a constructor and never changed; it is package-visible and also returned by
	 * GetpParamList.
	 */
	int m_pParamList;
	
	static{
		System.loadLibrary("wjni");
	}
	
	public WParamList(WServer p){
		// Asks native code for a new list tied to the server's current run item.
		m_pParamList = NewParamList_native(p.GetRunItem());
	}
	
	/**
	 * Adopts a handle that already exists, such as one returned earlier by GetpParamList, without
	 * creating a new list.
	 */
	public WParamList(int p){
		m_pParamList = p;
	}
	
	public int CreateParam(String p){
		return CreateParam_native(m_pParamList, p);
	}
	
	public int add(String p){
		return CreateParam_native(m_pParamList, p);
	}

	public String GetParam(int p){
		return GetParam_native(m_pParamList, p);
	}

	public String get(int part){
		return GetParam_native(m_pParamList, part);
	}

	@Deprecated
	public int GetNumberOfParams(){
		return GetNumberOfParams_native(m_pParamList);
	}
	
	@Deprecated
	public int size(){
		return GetNumberOfParams_native(m_pParamList);
	}

	//returns pointer to paramlist
	public int GetpParamList(){
		return m_pParamList;
	}

	//delete all params in list
	public void Clean(){
		// Empties the native list; the handle stays valid for later calls.
		Clean_native(m_pParamList);
	}

	public void clear(){
		Clean_native(m_pParamList);
	}


	public native int NewParamList_native(int p);
	public native int CreateParam_native(int p, String name);
	public native String GetParam_native(int p, int part);
	public native int GetNumberOfParams_native(int p);
	public native void Clean_native(int p);
}
