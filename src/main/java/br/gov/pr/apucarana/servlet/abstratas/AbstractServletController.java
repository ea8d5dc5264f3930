/*
 * Base front-controller servlet. GET and POST share one synchronized processRequest that stores
 * the request, builds a ServletUtil with this servlet's config so forwardPage can work, and hands
 * the subclass a single action name. Any exception becomes a ServletException.
 */
package br.gov.pr.apucarana.servlet.abstratas;

import br.gov.pr.apucarana.util.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractServletController extends HttpServlet{

	protected HttpServletRequest request;
	protected ServletUtil servletUtil;
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try{
			processRequest(req, resp);
		}catch(Exception e){
			throw new ServletException(e);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try{
			processRequest(req, resp);
		}catch(Exception e){
			throw new ServletException(e);
		}
	}
	
	// One servlet serves every request and request/servletUtil are its fields: one request at a time.
	private synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws Exception{
		this.request = request;
		servletUtil = new ServletUtil(request,response,this.getServletConfig());
		// An 'actionerror' set by a filter wins over 'action'. It can't come from a client
		// parameter, because ServletUtil skips that name when copying parameters, and empty values
		// count as absent.
		processRequest(servletUtil.getStr("actionerror")!=null? servletUtil.getStr("actionerror") : servletUtil.getStr("action"));
	}
	
	protected abstract void processRequest(String action) throws Exception;

}
