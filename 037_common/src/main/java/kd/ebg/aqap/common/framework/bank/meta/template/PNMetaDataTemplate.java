package kd.ebg.aqap.common.framework.bank.meta.template;

/**
 * Template for bank versions reached through the gateway's own proxy program rather than a bank
 * front machine. It keeps the front-machine layout of FBEMetaDataTemplate; subclasses describe the
 * proxy's address fields in getBankFrontConfig.
 */
public abstract class PNMetaDataTemplate extends FBEMetaDataTemplate {
}
