/*
 * Sends mail over SMTP with JavaMail, using the host, user and password copied from WServer when
 * the object is constructed. Send and send build the same single-part MIME message from a sender,
 * a list of recipients, a UTF-8 subject and a body in the chosen content type. Failures are logged
 * through the server's SysTrace and returned as -1, and success returns 0.
 */
package ws;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class WMail {
	/**
	 * Kept after construction only to write failure messages through SysTrace.
	 */
	private WServer m_oServer;
	private String m_ContentType;		//default text/plain
	private String m_From;
	private String m_SmtpHost;
	private String m_SmtpUser;
	private String m_SmtpPwd;
	
	/**
	 * Copies the SMTP settings once, so later changes on the server are not seen by this object.
	 */
	public WMail(WServer srv){
		m_oServer = srv;
		m_ContentType = "text/plain";
		m_From = "";
		// Setting the current thread's context class loader lets JavaMail find its providers
		// through this class's loader.
		m_SmtpHost = m_oServer.GetSmtpHost();
		m_SmtpUser = m_oServer.GetSmtpUser();
		m_SmtpPwd = m_oServer.GetSmtpPwd();
		
		//set context classLoader
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader()); 
	}
	
	public void SetContentType(String p){
		m_ContentType = p;
	}
	
	public void setContentType(String p){
		m_ContentType = p;
	}
	
	public void SetFrom(String p){
		m_From = p;
	}
	
	public void setFrom(String p){
		m_From = p;
	}
	
	
	public int Send(String[] To, String Subject, String Body){
		try {
			//Get the default Session object.
			Properties properties = new Properties();
			// Session.getDefaultInstance returns the shared default session, which is built from
			// the properties passed on the first call in the JVM.
			properties.put("mail.smtp.host", m_SmtpHost);
			Session session;

			//assume if no user required no pass either
			if (m_SmtpUser.length()==0) session = Session.getDefaultInstance(properties, null);
			else{
				// A non-empty user turns on SMTP authentication, and the authenticator supplies
				// the stored user and password.
				properties.put("mail.smtp.auth", "true");
				Authenticator authenticator = new SMTPAuthenticator();
				session = Session.getDefaultInstance(properties, authenticator);
			}	
			MimeMessage message = new MimeMessage(session);
			
			// Sender and recipient strings are parsed as internet addresses; a malformed address
			// throws AddressException, a MessagingException, so Send returns -1.
			message.setFrom(new InternetAddress(m_From));
			
			InternetAddress[] address = new InternetAddress[To.length];
			for(int i=0; i<To.length; i++){
				address[i] = new InternetAddress(To[i]);
			}
				
			message.setRecipients(Message.RecipientType.TO, address);
			message.setSubject(Subject, "UTF-8");
			
			BodyPart messageBodyPart = new MimeBodyPart();
			// The body keeps m_ContentType as given, text/plain unless it was changed, and is
			// wrapped as the only part of a multipart message.
			messageBodyPart.setContent(Body, m_ContentType);
			
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
			
			message.setContent(multipart);
			
			// Opens the connection, sends the message and closes the connection in one call; only
			// MessagingException is caught, so other runtime exceptions reach the caller.
			Transport.send(message);
			
		} catch (MessagingException e) {
			// The logged text notes that a missing exception message may come from wrong SMTP
			// credentials.
			if(e.getMessage() == null) 
				m_oServer.SysTrace("Exception in WMail.Send(): e.getMessage() is null. Possible reason: incorrect smtp auth user or password.");
			else m_oServer.SysTrace("Exception in WMail.Send(): "+ e.getMessage());
			return -1;
		}
		return 0;
	}
	

    /**
     * Has the same steps and results as Send; its log messages also name WMail.Send().
     */
    public int send(String[] To, String Subject, String Body){
        try {
            //Get the default Session object.
            Properties properties = new Properties();
            properties.put("mail.smtp.host", m_SmtpHost);
            Session session;

            //assume if no user required no pass either
            if (m_SmtpUser.length()==0) session = Session.getDefaultInstance(properties, null);
            else{
                properties.put("mail.smtp.auth", "true");
                Authenticator authenticator = new SMTPAuthenticator();
                session = Session.getDefaultInstance(properties, authenticator);
            }
            MimeMessage message = new MimeMessage(session);

            message.setFrom(new InternetAddress(m_From));

            InternetAddress[] to = new InternetAddress[To.length];
            for(int i=0; i<To.length; i++){
                to[i] = new InternetAddress(To[i]);
            }

            message.setRecipients(Message.RecipientType.TO, to);
            message.setSubject(Subject, "UTF-8");

            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setContent(Body, m_ContentType);

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            message.setContent(multipart);

            Transport.send(message);

        } catch (MessagingException e) {
            if(e.getMessage() == null)
                m_oServer.SysTrace("Exception in WMail.Send(): e.getMessage() is null. Possible reason: incorrect smtp auth user or password.");
            else m_oServer.SysTrace("Exception in WMail.Send(): "+ e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Inner class, so it reads the enclosing object's user and password each time a session asks
     * for credentials.
     */
    private class SMTPAuthenticator extends javax.mail.Authenticator {

        /**
         * @see javax.mail.Authenticator#getPasswordAuthentication()
         */
        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(m_SmtpUser, m_SmtpPwd);
        }
    }
}
