<%@ taglib uri="apucaranatags" prefix="apucarana" %>
<apucarana:grid source="pessoasPagina" atributoId="codigo"/>
<apucarana:paginacao action="ServletController?action=listar" paramPagina="pagina" paramRegPPag="regPPag" paramTotalReg="totalReg"
	labelPrimeira="&laquo;" labelAnterior="&lsaquo;" labelProxima="&rsaquo;" labelUltima="&raquo;"/>
