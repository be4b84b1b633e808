/* Stand-in for the host platform (kd.bos): the privacy center, which names the encrypted columns of a table.
 * No privacy rules are configured here, so no column is encrypted. */
package kd.bos.privacy.service;

import java.util.Collections;
import java.util.Set;

public class PrivacyEncryptService {

    public Set<String> getEncryptFields(String tableName) {
        return Collections.emptySet();
    }
}
