<html>
<head>
<title>Exemplo apucarana</title>
<style>
	.erro { color: #b00; }
	.info { color: #070; }
	table.grid { border-collapse: collapse; }
	table.grid th, table.grid td { border: 1px solid #999; padding: 2px 8px; }
	.linhapar { background: #eee; }
	.paginacao a { margin: 0 4px; }
	.paginacaoSel { font-weight: bold; }
</style>
</head>
<body>
<h1>Cadastro de pessoas</h1>
<% if (session.getAttribute("usuario") != null) { %>
<p>Usu&aacute;rio: ${usuario} | <a href="ServletController?action=listar">Listar</a> | <a href="ServletController?action=novo">Nova pessoa</a></p>
<% } %>
<p class="erro">${erro}</p>
<p class="info">${info}</p>
<jsp:include page="${jspInclude1}"/>
</body>
</html>
