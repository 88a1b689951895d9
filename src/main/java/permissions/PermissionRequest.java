/*
 * Method annotation kept at runtime, so the methods it marks can be found by reflection while the
 * app runs.
 */
package permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that asks again for the permissions of a request code once they are granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRequest {
    /**
     * Any int request code; nothing here reserves values.
     */
    int value();
}
