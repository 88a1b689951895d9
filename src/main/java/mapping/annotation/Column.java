/*
 * Runtime-visible field annotation giving a column name, an optional property name, an id flag
 * defaulting to false and an auto-generation flag defaulting to true.
 */
package mapping.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
    String property() default "";
    boolean isId() default false;
    boolean autoGen() default true;
}
