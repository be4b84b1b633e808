package kd.ebg.aqap.formplugin.plugin.baseplugin;

import kd.bos.list.plugin.AbstractListPlugin;

public class EBGBasePlugin extends AbstractListPlugin {
}
