/*
 * Declares operations that sign a single entity of type T, sign and save it, sign and insert a
 * list, and validate a signature in a normal or strict way.
 */
package kd.ebg.aqap.common.core.security;

import java.util.List;

public interface Signer<T> {
    String sign(T entity);

    String signAndSave(T entity);

    void signAndInsert(List<T> entities);

    boolean validate(T entity);

    boolean validateStrict(T entity);
}
