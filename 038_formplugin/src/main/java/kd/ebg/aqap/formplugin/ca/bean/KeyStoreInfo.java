/*
 * Immutable value that carries every input of a new key store.
 * DigitalCertificateGenerator.generateJKS reads all twelve values through the getters to build the
 * distinguished name, the certificate's validity window, the key entry and the output file. The
 * constructor checks nothing, so nulls or a negative day count only show up when the generator
 * uses them.
 */
package kd.ebg.aqap.formplugin.ca.bean;

import java.util.Date;

/**
 * What a new key store holds: the alias and passwords of its key, the owner's name parts and the
 * validity of the self-signed certificate, and where the store is written.
 */
public class KeyStoreInfo {
    private final String alias;
    /**
     * Guards the whole store file. generateJKS calls toCharArray on it, so a null here fails there
     * and is reported as a service exception.
     */
    private final String keyStorePassword;
    private final String keyPassword;
    private final String commonName;
    private final String organizationUnit;
    private final String organization;
    private final String locality;
    private final String state;
    private final String country;
    /**
     * The Date reference is kept as given, so changing that Date object before generation moves
     * the certificate's start and end too.
     */
    private final Date startDate;
    /**
     * Counted in whole days from startDate; for example, 365 becomes 31,536,000,000 ms added to
     * the start.
     */
    private final int validityDays;
    private final String path;

    public KeyStoreInfo(String alias, String keyStorePassword, String keyPassword, String commonName, String organizationUnit,
                        String organization, String locality, String state, String country, Date startDate, int validityDays,
                        String path) {
        this.alias = alias;
        this.keyStorePassword = keyStorePassword;
        this.keyPassword = keyPassword;
        this.commonName = commonName;
        this.organizationUnit = organizationUnit;
        this.organization = organization;
        this.locality = locality;
        this.state = state;
        this.country = country;
        this.startDate = startDate;
        this.validityDays = validityDays;
        this.path = path;
    }

    public String getAlias() {
        return alias;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getOrganizationUnit() {
        return organizationUnit;
    }

    public String getOrganization() {
        return organization;
    }

    public String getLocality() {
        return locality;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public Date getStartDate() {
        return startDate;
    }

    public int getValidityDays() {
        return validityDays;
    }

    public String getPath() {
        return path;
    }
}
