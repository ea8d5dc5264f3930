/*
 * Static helpers with no shared state. They cover query-string, hash, name and padding text
 * utilities, date parsing and Portuguese date formatting on Calendar, local file copy and save,
 * and network calls. The network calls send HTML mail over SMTP with TLS, upload or delete a file
 * by FTP, and check a login with an LDAP simple bind. ServletUtil uses getCalendar for its date
 * getters and copyFile to place uploads. Mail and LDAP server settings come from system properties
 * with built-in defaults, and each network call sets up its own connection.
 */
package br.gov.pr.apucarana.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class Util2 {
	
	public static String obterStringParametros(HttpServletRequest httpRequest) {
		
		// Rebuilds a query string from the first parameter values, e.g. '?a=1&b=2', without URL
		// encoding. With no parameters the result stays empty, and the order follows the parameter
		// map's iteration.
		String retorno = "";
		
		Set<Map.Entry> parametros = (Set) httpRequest.getParameterMap().entrySet();
		
		for(Map.Entry e : parametros){	
			if (httpRequest.getParameter((String) e.getKey()) == null) continue;
			retorno = (retorno.equals("") ? retorno + "?" : retorno + "&");
			retorno += e.getKey() + "=" + httpRequest.getParameter((String) e.getKey());
		}
		
		return retorno;
		
	}

	public static String md5(String entrada) {
		
		MessageDigest algoritmo = null;
		
		try {
			// Cria um objeto MessageDigest com o algoritmo MD5
			algoritmo = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException nsae) {
			System.out.println("Ocorreu NoSuchAlgorithmException");
		}
		
		// getBytes uses the platform default charset, so non-ASCII input can hash differently on
		// servers with different defaults.
		algoritmo.update(entrada.getBytes());
		
		byte[] digest = algoritmo.digest();
		
		StringBuffer hexString = new StringBuffer();
		
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xFF turns the signed byte into 0..255. Byte -1 gives 'ff' and byte 10
			// gives 'a', which is padded below to '0a', so the result is 32 hex characters.
			String aux = Integer.toHexString(0xFF & digest[i]);
			
			// Adiciona um 0 à esquerda.
			if (aux.length() < 2) {
				aux = "0" + aux;
			}
			
			hexString.append(aux);
		}
		
		// Volta o MD5 em hexadecimal, com letras minúsculas.
		return hexString.toString();
	
	}

	public static Calendar getCalendar(String mascara, String str) throws ParseException{
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf;
		try{
			// A parse failure gives null instead of ParseException. SimpleDateFormat is lenient by
			// default, so day 32 of January rolls over to the first of February rather than
			// failing.
			sdf = new SimpleDateFormat(mascara);
			c.setTime(sdf.parse(str));
			return c;	
		}catch(ParseException e){
			return null;
		}			
	}
	
	public static Calendar getCalendar(String str) throws ParseException{
		return getCalendar("dd/MM/yy",str);
	}
	
	public static boolean copyFile(String oldFileStr, String newFileStr){
		InputStream in = null;
		OutputStream out = null;
		boolean copiado = true;
		
		//Verifica se o diretório existe, se não existir o diretório será criado
		File newFile = new File(newFileStr);
		if(!newFile.getParentFile().exists()){
			newFile.getParentFile().mkdirs();
		}
		
		// An existing destination is overwritten. Any IOException or OutOfMemoryError makes the
		// method return false instead of throwing.
		try{
			in = new FileInputStream(oldFileStr);
			out = new FileOutputStream(newFileStr);
			
			// One read may return less than the file, so read until its end.
			byte[] buffer = new byte[8192];
			for(int lidos; (lidos = in.read(buffer)) > 0;)
				out.write(buffer, 0, lidos);
		}catch(IOException e){
			//Não foi possivel copiar ou retirar o arquivo
			copiado = false;
		}catch(OutOfMemoryError e){
			copiado = false;
		}finally{
			try{
				if(in != null) in.close();
				if(out != null) out.close();
			}catch(IOException e){
				
			}
		}
		
		return copiado;
	}
	
	/**
	 * Only a few MIME types are recognised; any other type yields '.rar'.
	 */
	public static String getExtensaoContentType(String contentType){
		if(contentType.equals("application/pdf")){
			return ".pdf";
		}else if(contentType.equals("application/msexcel") || contentType.equals("application/xls")){
			return ".xls";
		}else if(contentType.equals("application/msword") || contentType.equals("application/doc")){
			return ".doc";
		}else if(contentType.equals("application/x-zip-compressed")){
			return ".zip";
		}else{
			return ".rar";
		}
	}
	
	public static String consoante() {   
	    // Math.random() stays below 1, so the index ranges over 0..18 and picks one of the 19
	    // letters.
	    return "" +"BCDFGHJKLMNPQRSTVXZ".charAt((int) (Math.random()*19));   
	}   
	  
	public static String vogal() {   
		return ""+"AEIOU".charAt((int) (Math.random()*5));   
	} 
	
	public static void saveFile(String pathFile, byte[] fileBytes) throws IOException{		
		// Creates or overwrites the file; the finally block closes it even when writing fails.
		FileOutputStream fOutputStream = new FileOutputStream(new File(pathFile));
		try{
			fOutputStream.write(fileBytes);
			fOutputStream.flush();
		}finally{
			fOutputStream.close();
		}
	}
	
	public static String formataData(Calendar c){
		// A new formatter is made per call because SimpleDateFormat instances aren't thread-safe
		// and these static methods may be called concurrently.
		return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
	}	
	
	public static String formataDataCHora(Calendar c){
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss ").format(c.getTime());
	}
	
	public static String formataDataPorExtenso(Calendar c){
		String mes = "";
		switch(c.get(Calendar.MONTH)){
			case Calendar.JANUARY:
				mes = "Janeiro";
				break;
			case Calendar.FEBRUARY:
				mes = "Fevereiro";
				break;
			case Calendar.MARCH:
				mes = "Marco";
				break;
			case Calendar.APRIL:
				mes = "Abril";
				break;
			case Calendar.MAY:
				mes = "Maio";
				break;
			case Calendar.JUNE:
				mes = "Junho";
				break;
			case Calendar.JULY:
				mes = "Julho";
				break;
			case Calendar.AUGUST:
				mes = "Agosto";
				break;
			case Calendar.SEPTEMBER:
				mes = "Setembro";
				break;
			case Calendar.OCTOBER:
				mes = "Outubro";
				break;
			case Calendar.NOVEMBER:
				mes = "Novembro";
				break;
			default:
				mes = "Dezembro";
				break;
		}
		// SimpleDateFormat copies '---' through as literal text, and it is then replaced. Day 5 of
		// March becomes '05 de Marco de ' followed by the four-digit year, and the default branch
		// covers December.
		return new SimpleDateFormat("dd---yyyy").format(c.getTime()).replace("---", " de "+mes+" de ");
	}	
	
	public static String formataDataPorExtensoCDiaSemana(Calendar c){
		String diaSemana = "";
		switch(c.get(Calendar.DAY_OF_WEEK)){
			case Calendar.SUNDAY:
				diaSemana = "domingo";
				break;
			case Calendar.MONDAY:
				diaSemana = "segunda-feira";
				break;
			case Calendar.TUESDAY:
				diaSemana = "terça-feira";
				break;
			case Calendar.WEDNESDAY:
				diaSemana = "quarta-feira";
				break;
			case Calendar.THURSDAY:
				diaSemana = "quinta-feira";
				break;
			case Calendar.FRIDAY:
				diaSemana = "sexta-feira";
				break;
			case Calendar.SATURDAY:
				diaSemana = "sábado";
				break;
		}
		// The month text is lowercased after the weekday, e.g. 'quarta-feira, 05 de marco de '
		// plus the year.
		return diaSemana+", "+formataDataPorExtenso(c).toLowerCase();
	}
	
	public static  String formataDataDiaBarraMes(Calendar c){
		String mes = "";
		switch(c.get(Calendar.MONTH)){
			case Calendar.JANUARY:
				mes = "Jan";
				break;
			case Calendar.FEBRUARY:
				mes = "Fev";
				break;
			case Calendar.MARCH:
				mes = "Mar";
				break;
			case Calendar.APRIL:
				mes = "Abr";
				break;
			case Calendar.MAY:
				mes = "Maio";
				break;
			case Calendar.JUNE:
				mes = "Jun";
				break;
			case Calendar.JULY:
				mes = "Jul";
				break;
			case Calendar.AUGUST:
				mes = "Ago";
				break;
			case Calendar.SEPTEMBER:
				mes = "Set";
				break;
			case Calendar.OCTOBER:
				mes = "Out";
				break;
			case Calendar.NOVEMBER:
				mes = "Nov";
				break;
			default:
				mes = "Dez";
				break;
		}
		// Day 5 of May gives '05/Maio'; the other months use three letters.
		return new SimpleDateFormat("dd/---").format(c.getTime()).replace("---", mes);
	}
	
	public static long getDiasEntre(Calendar menor,Calendar maior){
		// The arguments may come in either order; they are swapped so the difference is
		// non-negative.
		if(menor.compareTo(maior)>0){
			Calendar temp = menor;
			menor = maior;
			maior = temp;
		}

		// Counted on the local clock, so a day of daylight saving time's change still counts as one.
		long primeiroInstante = menor.getTime().getTime() + menor.get(Calendar.ZONE_OFFSET) + menor.get(Calendar.DST_OFFSET);
		long ultimoInstante = maior.getTime().getTime() + maior.get(Calendar.ZONE_OFFSET) + maior.get(Calendar.DST_OFFSET);
		// Integer division drops partial days, so 23:00 to 01:00 the next day gives 0.
		return ((ultimoInstante-primeiroInstante)/1000/60/60/24);
	}
	
	public static void sendMailGmail( String para, String assunto, String mensagem, String copia ) throws EmailException {
		HtmlEmail email = new HtmlEmail();
		// Host and port come from the mail.smtp.host and mail.smtp.port system properties, with
		// defaults. A non-numeric port throws NumberFormatException.
		email.setHostName(System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		email.setSmtpPort(Integer.parseInt(System.getProperty("mail.smtp.port", "587")));
		email.setTLS(true);
		email.setAuthentication("remetente@mail.example","SMTP_PASSWORD");
		email.addTo(para, "");
		email.setFrom("remetente@mail.example");
		// A copy recipient is added only when copia is non-empty.
		if(copia != null && !copia.equals("")) email.addCc(copia);
		email.setSubject(assunto);
		email.setHtmlMsg(mensagem);
		email.send();
	}
	
	public static String stack2string(Throwable e) {
	    try {
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        e.printStackTrace(pw);
	        
	        String msgHead = (e.getMessage() != null ?  e.getMessage() + "\r\n" : "");
	        // Throwable's default getLocalizedMessage returns getMessage, so the message usually
	        // appears twice before the trace.
	        msgHead += (e.getLocalizedMessage() != null ?  e.getLocalizedMessage() + "\r\n" : "");
	        
	        return msgHead + sw.toString();
	        
	    } catch (Exception ex) {
	        return "bad stack2string";
	    }
	}
	
	public static String formataNomePrimeiroCharMaiusculo(String nome){
		String result = "";
		// Names over two characters get an uppercase first letter and a lowercase rest, then 'r$'
		// is restored to 'R$', so 'VALOR EM R$' becomes 'Valor em R$'. Names of two or fewer
		// characters are uppercased whole.
		if(nome.length()>2){
			String primeiroChar = (nome.charAt(0)+"").toUpperCase();
			String restante = nome.substring(1).toLowerCase();
			result = primeiroChar+restante;
			result = result.replaceAll("r\\$", "R\\$");
		}else{
			result = nome.toUpperCase();
		}
		return result;
	}
	
	public static String formataNome(String nome){
		String strNome = "";
		// Splits on single spaces and skips the empty pieces that repeated spaces leave. Each word
		// is capitalized and followed by a space, so 'CASA  DA MOEDA' becomes 'Casa da Moeda '
		// once the connectors below are lowercased.
		String[] nomeSeparado = nome.split(" ");
		for(int i=0;i<nomeSeparado.length;i++){
			if(nomeSeparado[i].equals("")) continue;
			strNome += nomeSeparado[i].substring(0,1).toUpperCase()+nomeSeparado[i].substring(1,nomeSeparado[i].length()).toLowerCase()+" ";
		}
		strNome = strNome.replaceAll("Da ", "da ");
		strNome = strNome.replaceAll("De ", "de ");
		strNome = strNome.replaceAll("Di ", "di ");
		strNome = strNome.replaceAll("Do ", "do ");
		strNome = strNome.replaceAll("Du ", "du ");
		strNome = strNome.replaceAll("Das ", "das ");
		strNome = strNome.replaceAll("Des ", "des ");
		strNome = strNome.replaceAll("Dis ", "dis ");
		strNome = strNome.replaceAll("Dos ", "dos ");
		strNome = strNome.replaceAll("Dus ", "dus ");
		strNome = strNome.replaceAll("E ", "e ");
		return strNome;
	}
	
	public static void enviaFtp(String host, String raiz,
								String user, String password,
								String filePath, byte[] fileByteArray) throws Exception{

		// A trailing slash is added when missing so that raiz + fileName forms a path.
		raiz = (raiz.endsWith("/") ? raiz : raiz + "/");
		
		FTPClient client = new FTPClient();
		client.connect(host);
		try{
			// The connect reply and the login are both checked before any transfer; a refusal
			// throws with the server's reply text.
			if(!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user,password)){
				throw new IOException("FTP recusou a conexão: " + client.getReplyString());
			}
			ByteArrayInputStream stream = new ByteArrayInputStream(fileByteArray);
	        // Keeps what follows the last local File.separator: '/tmp/a/b.pdf' on a '/' system
	        // gives 'b.pdf', and a path with no separator is used whole.
	        int index = filePath.lastIndexOf(File.separator);
	        if(index < 0) index = 0; else index += 1;
	        String fileName = filePath.substring(index,filePath.length());
	        
	        // Binary mode stops line endings in the bytes from being converted.
	        client.setFileType(FTP.BINARY_FILE_TYPE);
			if(!client.storeFile(raiz + fileName, stream)){
				throw new IOException("FTP recusou o envio: " + client.getReplyString());
			}
		}finally{
			// Runs whether or not the transfer succeeds. A failed connect throws before the try,
			// so there is nothing to disconnect.
			client.disconnect();
		}
	}
	
	public static void deletaFtp(String host, String raiz, String user, String password, String fileName) throws Exception {
		
		raiz = (raiz.endsWith("/") ? raiz : raiz + "/");
		
		FTPClient client = new FTPClient();
		client.connect(host);
		try{
			if(!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user,password)){
				throw new IOException("FTP recusou a conexão: " + client.getReplyString());
			}
			
	        // deleteFile reports refusal by returning false, hence the explicit check.
	        if(!client.deleteFile(raiz + fileName)){
				throw new IOException("FTP recusou a exclusão: " + client.getReplyString());
	        }
		}finally{
	        client.disconnect();
		}
        
	}	
	
	public static String getExtensaoArquivo(String nomeArquivo){
		int index = 0; 
		// The last dot decides: 'relatorio.final.pdf' gives 'pdf', and a name with no dot gives
		// ''.
		if((index = nomeArquivo.lastIndexOf('.')) < 0) return "";
		return nomeArquivo.substring(index+1,nomeArquivo.length());			
	}
	
	public static String removeExtensaoArquivo(String nomeArquivo){
		int index = 0; 
		// Returns the base name lowercased, so 'Relatorio.PDF' gives 'relatorio'. A name without a
		// dot yields '', and trocaExtensaoArquivo then returns just '.' plus the extension.
		if((index = nomeArquivo.lastIndexOf('.')) < 0) return "";
		return nomeArquivo.substring(0,index).toLowerCase();			
	}
	
	public static String lpad(String input, String mask){
		String lastOutput = "";
		
		// Right-aligns input in a field as long as mask, taking mask characters as padding: '42'
		// with mask '00000' gives '00042'. A longer input keeps only its last characters, so
		// '123456' with mask '000' gives '456'.
		for(int i = mask.length()-1; i >= 0 ; i--){
			
			int inputLastIndex = input.length() - 1;
			
			if(input.length() <=  i)
				lastOutput = lastOutput+mask.charAt(mask.length()-1-i);
			else
				lastOutput = lastOutput+input.charAt(inputLastIndex-i);
		}
		
		return lastOutput;
	}
	
	public static boolean autenticacaoLdap(String user, String pass) {
		// The server URL comes from the apucarana.ldap.url system property, with a built-in
		// default.
		return autenticacaoLdap(System.getProperty("apucarana.ldap.url", "ldap://203.0.113.10"), user, pass);
	}
	
	public static boolean autenticacaoLdap(String host, String user, String pass) {
		// Senha vazia faria um bind anônimo, aceito pelo servidor
		if (pass == null || pass.isEmpty()) {
			return false;
		}
		Hashtable env = new Hashtable(11);
		// The bind name is the user with a fixed domain suffix appended.
		String principal = user + "@intranet.example";

		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, host);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, principal);
		env.put(Context.SECURITY_CREDENTIALS, pass);

		try {

			// Building the context performs the simple bind; the context is closed at once since
			// only success matters.
			new InitialDirContext(env).close();
			
			return true;
				
		} catch (AuthenticationException e) {
			// Bad credentials give false, while other naming failures, such as an unreachable
			// server, become a RuntimeException, which keeps the two cases apart for callers.
			return false;
		} catch (NamingException e) {
			System.out.println("Something went wrong!");
			e.printStackTrace();
			throw new RuntimeException("Erro LDAP");
		}
	}

	public static String trocaExtensaoArquivo(String nomeArquivo, String extensao) {
		// For example, ('Foto.JPG', 'png') gives 'foto.png'.
		return removeExtensaoArquivo(nomeArquivo) + "." + extensao;
	}
	
	
}
