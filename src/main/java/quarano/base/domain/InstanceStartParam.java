package quarano.base.domain;

/**
 * quaraNo System Property<br>
 */
public class InstanceStartParam {
    /**
     * quaraNo Runtime Domain
     */
    public static final String DOMAIN = "quarano.domain";
    /**
     * quaraNo Runtime Instance Name
     */
    public static final String INSTANCE = "quarano.instance";
    /**
     * quaraNo Runtime Instance Type
     */
    public static final String TYPE = "quarano.type";
    /**
     * quaraNo Runtime Instance Tier
     */
    public static final String TIER = "quarano.tier";
    /**
     * quaraNo Runtime Node Name
     */
    public static final String NODE = "quarano.machine";
    /**
     * quaraNo Runtime Admin IP Address
     */
    public static final String ADMINADDRESS = "quarano.adminaddr";
    /**
     * quaraNo Runtime Node Bind IP Address
     */
    public static final String BINDADDRESS = "quarano.bindaddress";

}
