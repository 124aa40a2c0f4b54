/*
 * Holds four hit counters that are filled in through setters and read back as decimal strings,
 * built by concatenating each int with an empty string.
 */
package ws;

public class WHitInfo {
	
	private int m_HitNow;
	private int m_HitDay;
	private int m_HitMonth;
	private int m_HitTotal;
	
	public WHitInfo(){
		m_HitNow = 0;
		m_HitDay = 0;
		m_HitMonth = 0;
		m_HitTotal = 0;
	}
	
	public void SetHitNow(int p){
		m_HitNow = p;
	}

	public void SetHitDay(int p){
		m_HitDay = p;
	}

	public void SetHitMonth(int p){
		m_HitMonth = p;
	}

	public void SetHitTotal(int p){
		m_HitTotal = p;
	}
	
	public String GetHitNow(){
		return "" + m_HitNow;
	}

	public String GetHitDay(){
		return "" + m_HitDay;
	}

	public String GetHitMonth(){
		return "" + m_HitMonth;
	}

	public String GetHitTotal(){
		return "" + m_HitTotal;
	}
	
}
