/*
 * Runs before the controller on each request. It builds a ServletUtil, which copies the parameters
 * into request attributes, and asks the subclass's filtrar whether the 'action' value is allowed.
 * On refusal it stores actionError's result as the 'actionerror' attribute. The request goes down
 * the chain either way, and AbstractServletController dispatches on 'actionerror' in place of
 * 'action' when it is set. Upload parse failures and any exception from the subclass or the chain
 * surface as ServletException.
 */
package br.gov.pr.apucarana.servlet.abstratas;

import br.gov.pr.apucarana.util.ServletUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileUploadException;

public abstract class AbstractFilter implements Filter {
	
	/**
	 * Meaningful to filtrar and actionError only while the lock below is held; afterwards it still
	 * holds the last request's data.
	 */
	protected ServletUtil servletUtil;

	@Override
	public void destroy() {		
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;
		
		ServletUtil servletUtil;
		try{
			servletUtil = new ServletUtil(httpServletRequest,httpServletResponse);
		}catch(FileUploadException fue){
			throw new ServletException(fue);
		}
		
		try{
			// One filter serves every request: the field that filtrar and actionError read is set
			// and read under a lock, so a request is checked against its own data.
			synchronized(this){
				this.servletUtil = servletUtil;
				if(!filtrar(servletUtil.getStr("action"))){
					servletUtil.set("actionerror", actionError());
				}
			}
			
			chain.doFilter(httpServletRequest,httpServletResponse);
			
		}catch(Exception e){
			throw new ServletException(e);
		}
	}
	
	protected abstract boolean filtrar(String action) throws Exception;
	
	protected abstract String actionError() throws Exception;

	@Override
	public void init(FilterConfig config) throws ServletException {
	}
}
