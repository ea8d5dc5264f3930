<% response.sendRedirect("ServletController?action=listar"); %>
