/*
 * Wraps one request/response pair and makes request attributes the one place values are read from.
 * The constructor copies each request parameter into an attribute, and for multipart bodies each
 * form field and uploaded FileItem too, skipping reserved names. Reads go through get, which
 * prefers the request attribute and falls back to the session, and the typed getters build on
 * getStr. Navigation helpers prefix pages with /WEB-INF/pages and aim redirects at
 * ServletController.
 */
package br.gov.pr.apucarana.util;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ServletUtil {
		
	private HttpServletRequest request;
	private HttpServletResponse response;
	/**
	 * Null when built with the two-argument constructor, as the filter does; forwardPage needs it.
	 */
	private ServletConfig servletConfig;
	
	public ServletUtil(HttpServletRequest request, HttpServletResponse response) throws FileUploadException{
		this(request,response,null);
	}
	
	@SuppressWarnings("unchecked")
	public ServletUtil(HttpServletRequest request, HttpServletResponse response, ServletConfig servletConfig) throws FileUploadException{
		this.request = request;
		this.response = response;
		this.servletConfig = servletConfig;
		
		Set<Map.Entry> set = (Set) request.getParameterMap().entrySet();
		// getParameter returns the first value, so only the first of a repeated parameter is kept.
		for(Map.Entry objeto: set){
			if(isNomeReservado(""+objeto.getKey())) continue;
			set(""+objeto.getKey(), request.getParameter(""+objeto.getKey()));
		}
		
		if(ServletFileUpload.isMultipartContent(request)){
			DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
			// Parsing reads the request body. An item whose name is already an attribute, as after
			// an earlier ServletUtil on the same request, is skipped below.
			List<FileItem> items = (List) upload.parseRequest(request);
			for(FileItem item:items){
				if(isNomeReservado(item.getFieldName()))
					continue;
				if(item.isFormField())
					set(item.getFieldName(),item.getString());
				else
					set(item.getFieldName(),item);
			}

		}
	}
	
	/**
	 * A name is reserved when it is null, is 'actionerror', or is already a request attribute or
	 * present in an existing session, so a client parameter can't overwrite server-set values.
	 * getSession(false) avoids creating a session.
	 */
	private boolean isNomeReservado(String name){
		if(name == null || "actionerror".equals(name) || request.getAttribute(name) != null)
			return true;
		HttpSession session = request.getSession(false);
		return session != null && session.getAttribute(name) != null;
	}
	
	public void forwardPage(String path) throws ServletException, IOException{
		// Both 'lista.jsp' and '/lista.jsp' become '/WEB-INF/pages/lista.jsp'.
		path = "/WEB-INF/pages" +(path.startsWith("/")?path:"/"+path);
		servletConfig.getServletContext().getRequestDispatcher(path).forward(request, response);
	}
	
	public void redirect(String action) throws IOException{
		response.sendRedirect("ServletController?action="+action);
	}

	public void setErro(String erro){
		set("erro",erro);
	}
	
	public String getErro(){
		// With no error set this returns the text 'null', since getStr gives null and the
		// concatenation turns it into a string.
		return ""+getStr("erro");
	}
	
	public void setInfo(String info){
		set("info",info);
	}
	
	public boolean isSessaoExpirada(){
		return request.getSession(false)==null;
	}
	
	public boolean possuiErros(){
		return get("erro")!=null;
	}
	
	public Object get(String name){
		return request.getAttribute(name)==null? getSessionAtt(name): request.getAttribute(name);
	}
	
	public String getStr(String name){
		// Empty strings count as absent and give null; other values are returned through toString.
		return get(name)==null || get(name).equals("")? null : get(name).toString();
	}
	
	public int getInt(String name){
		return getStr(name)==null? null : Integer.parseInt(getStr(name));
	}
	
	public long getLong(String name){
		return getStr(name)==null? null : Long.parseLong(getStr(name));
	}
	
	public Calendar getDDMMYY(String name) throws ParseException{
		// Util2.getCalendar yields null for text that doesn't match the mask, so null here means
		// absent or unparsable.
		return getStr(name)==null? null : Util2.getCalendar("dd/MM/yy",getStr(name));
	}
	
	public Calendar getDDMMYYYY(String name) throws ParseException{
		return getStr(name)==null? null : Util2.getCalendar("dd/MM/yyyy",getStr(name));
	}
	
	public Boolean getBoolean(String name){
		// Only an absent value or exactly 'false' gives false; '0' or 'no' give true.
		return getStr(name)==null || getStr(name).equals("false") ? false : true;
	}
	
	public DiskFileItem getDiskFileItem(String name){
		return get(name)==null? null : (DiskFileItem)get(name);
	}
	
	public Object getSessionAtt(String name){
		return request.getSession(false)==null? null : request.getSession(false).getAttribute(name);
	}
	
	public void setSessionAtt(String name,Object objeto){
		// Unlike the readers, this creates a session if none exists.
		request.getSession().setAttribute(name,objeto);
	}
	
	public void set(String name,Object objeto){
		request.setAttribute(name,objeto);
	}
	
	public void setJspInclude1(String path){
		set("jspInclude1",("/WEB-INF/pages"+(path.startsWith("/")?path:"/"+path)));
	}

	public void uploadArquivo(FileItem arquivoAprovacao, String raizSistema, String nomeArquivo, String caminho) throws Exception, IOException {
		// Nothing happens for an empty upload. nomeArquivo is appended to raizSistema as is, so
		// the root needs its trailing separator. The file is written there first and then copied
		// to caminho, and a failed copy is raised as IOException.
		if(!arquivoAprovacao.getString().equals("")){
			String url = raizSistema + nomeArquivo;
			File arquivoTmp = new File(url);
			if(!arquivoTmp.getParentFile().exists())
				arquivoTmp.getParentFile().mkdirs();
	        
			/**Escreve o arquivo no servidor no formato temporario*/
			arquivoAprovacao.write(arquivoTmp);
			arquivoAprovacao.getOutputStream().flush();
			arquivoAprovacao.getOutputStream().close();
			
			/**Copia arquivo temporario para a respectiva pasta*/
			if(!Util2.copyFile(raizSistema +nomeArquivo, caminho))
				throw new IOException("Não foi possível copiar o arquivo para " + caminho);
		}
	}
	
	public String getDiferenciadorArquivo(){
		// Returns the current time in milliseconds as text, so two calls in the same millisecond
		// return the same value.
		return System.currentTimeMillis()+"";
	}
}
