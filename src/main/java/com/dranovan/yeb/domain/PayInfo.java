/*
 * Describes one payment option by id, description and display name. The constructor sets all three
 * together, setters can replace each one, and toString prints all three.
 */
package com.dranovan.yeb.domain;

public class PayInfo {
    private String plugin_id;//支付类型 alipay或者是tenpay
    private String plugin_desc;//支付类型描述
    private String plugin_name;//支付类型名称，支付宝或者是微信

    /**
     * All three parameters are Strings, so passing them in the wrong order still compiles; the
     * order is id, then description, then name.
     */
    public PayInfo(String plugin_id, String plugin_desc, String plugin_name) {
        this.plugin_id = plugin_id;
        this.plugin_desc = plugin_desc;
        this.plugin_name = plugin_name;
    }

    public String getPlugin_id() {
        return plugin_id;
    }

    public void setPlugin_id(String plugin_id) {
        this.plugin_id = plugin_id;
    }

    public String getPlugin_desc() {
        return plugin_desc;
    }

    public void setPlugin_desc(String plugin_desc) {
        this.plugin_desc = plugin_desc;
    }

    public String getPlugin_name() {
        return plugin_name;
    }

    public void setPlugin_name(String plugin_name) {
        this.plugin_name = plugin_name;
    }

    @Override
    public String toString() {
        // Produces text such as "PayInfo [plugin_id=alipay, plugin_desc=..., plugin_name=...]",
        // and a null field prints as "null".
        return "PayInfo [plugin_id=" + plugin_id + ", plugin_desc="
                + plugin_desc + ", plugin_name=" + plugin_name + "]";
    }
}
