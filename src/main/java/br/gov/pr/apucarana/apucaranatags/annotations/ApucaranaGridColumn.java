/*
 * Runtime annotation on getters that marks them as grid columns. The grid tag sorts columns by
 * ordem, uses titulo as the header and skips columns whose show is false.
 */
package br.gov.pr.apucarana.apucaranatags.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApucaranaGridColumn {
	public String titulo() default "";
	public boolean show() default true;
	public boolean id() default false;
	public int ordem(); 
}
