<%@ taglib uri="apucaranatags" prefix="apucarana" %>
<script src="js/ApucaranaRichCalendar.js"></script>
<%-- ServletUtil reads the fields of a multipart form as ISO-8859-1. --%>
<form method="post" action="ServletController?action=salvar" enctype="multipart/form-data" accept-charset="ISO-8859-1">
	<input type="hidden" name="codigo" value="${codigo}"/>
	<p>Nome: <input type="text" name="nome" value="${nome}"/></p>
	<p>Nascimento (dd/mm/aa): <apucarana:richCalendar id="nascimento"/></p>
	<p>Cadastro: <apucarana:richCalendar id="cadastro" inicializarHoje="true"/></p>
	<p>Arquivo: <apucarana:fileUpload id="arquivo" style="width: 300px"/></p>
	<input type="submit" value="Salvar"/>
</form>
<script>
	document.getElementById('nascimento').value = '${nascimento}';
	if ('${cadastro}') document.getElementById('cadastro').value = '${cadastro}';
</script>
