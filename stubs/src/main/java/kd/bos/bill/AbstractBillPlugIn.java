/* Stand-in for the host platform (kd.bos): base of bill form plug-ins. */
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractBillPlugIn extends AbstractFormPlugin implements IBillPlugin {
}
