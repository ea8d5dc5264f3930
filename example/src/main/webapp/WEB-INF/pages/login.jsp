<form method="post" action="ServletController">
	<input type="hidden" name="action" value="entrar"/>
	Usu&aacute;rio: <input type="text" name="nomeUsuario"/>
	<input type="submit" value="Entrar"/>
</form>
