/*
 * Runtime annotation on a row class, read by the grid tag. A non-empty editarAction or
 * excluirAction adds that link column, with its header label and icon.
 */
package br.gov.pr.apucarana.apucaranatags.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApucaranaGrid {
	public String editarLabel() default "Editar";
	public String editarAction() default "";
	public String editarImg() default "img/editar.jpg";
	public String excluirLabel() default "Excluir";
	public String excluirAction() default "";
	public String excluirImg() default "img/excluir.jpg";
	public int numLinhasPaginacao() default 15;
}
