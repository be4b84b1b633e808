package kd.ebg.aqap.formplugin.plugin.baseplugin;

import kd.bos.list.plugin.AbstractListPlugin;

/**
 * Base of the gateway's own list plug-ins (details, payments, currencies, link monitor). The list
 * hooks are the host's; subclasses add their filters and data providers.
 */
public class EBGBasePlugin extends AbstractListPlugin {
}
