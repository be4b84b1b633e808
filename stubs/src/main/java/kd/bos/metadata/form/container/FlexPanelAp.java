/* Stand-in for the host platform (kd.bos): design of a flex panel. */
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ContainerAp;

public class FlexPanelAp extends ContainerAp {
}
