/*
 * Holds a date and time as six int fields set one at a time, formats them through native functions
 * in the wjni library, and computes a serial day number in Java. Every getter and formatter exists
 * in both a capitalized and a lowercase spelling, and each pair gives the same result.
 */
package ws;

public class WDateTime {
	
	static{
		// Runs once when the class is initialized, so the native formatters are linked before any
		// instance exists; if the library cannot be loaded, class initialization fails.
		System.loadLibrary("wjni");
	}

	private int m_day;
	private int m_month;
	private int m_year;
	private int m_hour;
	private int m_min;
	private int m_sec;
	
	WDateTime(){
		m_day = 0;
		m_month = 0;
		m_year = 0;
		m_hour = 0;
		m_min = 0;
		m_sec = 0;
	}
	
	public int GetDay(){
		return m_day;
	}
	
	public int getDay() {
		return m_day;
	}
	
	public int GetMonth(){
		return m_month;
	}
	
	public int getMonth(){
		return m_month;
	}
	
	public int GetYear(){
		return m_year;
	}
	
	public int getYear() {
		return m_year;
	}
	
	public int GetHour(){
		return m_hour;
	}
	
	public int getHour(){
		return m_hour;
	}
	
	public int GetMin(){
		return m_min;
	}
	
	public int getMin() {
		return m_min;
	}
	
	public int GetSec(){
		return m_sec;
	}
	
	public int getSec() {
		return m_sec;
	}
	
	//returns formatted date
	public String GetDate(){
		return GetDate_native(m_day, m_month, m_year);
	}
	
	public String getDate(){
		return GetDate_native(m_day, m_month, m_year);
	}
	
	//returns formatted date with month
	public String GetDateM(){
		return GetDateM_native(m_day, m_month, m_year);
	}
	
	public String getDateM() {
		return GetDateM_native(m_day, m_month, m_year);
	}
	
	//returns formatted time (hours and minutes)
	public String GetTime(){
		return GetTime_native(m_hour, m_min);
	}
	
	public String getTime() {
		return GetTime_native(m_hour, m_min);
	}
	
	//returns formatted time (hours, minutes and seconds)
	public String GetTimeSec(){
		return GetTimeSec_native(m_hour, m_min, m_sec);
	}

	public String getTimeSec() {
		return GetTimeSec_native(m_hour, m_min, m_sec);
	}
	
	public void SetDay(int p){
		m_day = p;
	}
	
	public void SetMonth(int p){
		m_month = p;
	}
	
	public void SetYear(int p){
		m_year = p;
	}
	
	public void SetHour(int p){
		m_hour = p;
	}
	
	public void SetMin(int p){
		m_min = p;
	}
	
	public void SetSec(int p){
		m_sec = p;
	}
	
	//returns number of days 
	public int GetDays(){
		int mes = 0;
		// Year 0 means unset and gives 0, which is what a newly constructed object returns.
		if(m_year == 0) return 0;
		
		// mes is the number of days before the month in a non-leap year; January and any month
		// outside 1 to 12 both get 0.
		switch(m_month){
		case 2:
			mes = 31;
			break;
		case 3:
			mes = 59;
			break;
		case 4:
			mes = 90;
			break;
		case 5:
			mes = 120;
			break;
		case 6:
			mes = 151;
			break;
		case 7:
			mes = 181;
			break;
		case 8:
			mes = 212;
			break;
		case 9:
			mes = 243;
			break;
		case 10:
			mes = 273;
			break;
		case 11:
			mes = 304;
			break;
		case 12:
			mes = 334;
			break;
		default:
			mes = 0;
			break;
		}
	
		// Adds the leap day from March onward in Gregorian leap years, which are years divisible
		// by 4 except centuries not divisible by 400.
		if(m_month > 2 && m_year % 4 == 0 && (m_year % 100 != 0 || m_year % 400 == 0)) mes++;
		// 1 January of year 1 gives 1. For 1 March 2000: 1999*365 = 729635, +499 -19 +4 = 730119,
		// plus mes 60 and day 1 gives 730180.
		return (m_year - 1)*365 + (m_year - 1)/4 - (m_year - 1)/100 + (m_year - 1)/400 + mes + m_day;
	}	
	
	public native String GetDate_native(int day, int month, int year);
	public native String GetDateM_native(int day, int month, int year);
	public native String GetTime_native(int hour, int min);
	public native String GetTimeSec_native(int hour, int min, int sec);

}
