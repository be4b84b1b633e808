/* Stand-in for the host platform (kd.bos): marks a method to run in a transaction. There is no interception
 * here, so the mark has no effect; code that needs a transaction opens one with TX. */
package kd.bos.db.tx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Transactional {
}
