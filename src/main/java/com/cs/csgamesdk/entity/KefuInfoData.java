/*
 * Holds the support info as eight entries of one nested Item type, each entry a pair of text
 * fields; the outer class only stores and returns Item references. An entry never set reads as
 * null, so a reader must check the entry itself before asking it for content or image.
 */
package com.cs.csgamesdk.entity;

/**
 * The support info the server gives (kefu_info): agreements, account cancellation, WeChat account, hot line, QQ group and the agreement switches.
 */
public class KefuInfoData {

    /** One entry of the support info: its text or link, and its image. */
    public static class Item {
        /**
         * Item is a static nested class, so an entry can be built and filled on its own without an
         * outer object.
         */
        private String content;
        private String image;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * Setters keep the Item object passed in, not a copy, so changing that Item later also changes
     * what the getter returns.
     */
    private Item agreement;
    private Item privacy_agreement;
    private Item accountCancellation;
    private Item wechatPublic;
    private Item hotLine;
    private Item qqGroup;
    /**
     * protocolSelect and protocolPop share the Item shape, so like the others they carry just
     * content and image text.
     */
    private Item protocolSelect;
    private Item protocolPop;

    public Item getAgreement() {
        return agreement;
    }

    public void setAgreement(Item agreement) {
        this.agreement = agreement;
    }

    public Item getPrivacy_agreement() {
        return privacy_agreement;
    }

    public void setPrivacy_agreement(Item privacy_agreement) {
        this.privacy_agreement = privacy_agreement;
    }

    public Item getAccountCancellation() {
        return accountCancellation;
    }

    public void setAccountCancellation(Item accountCancellation) {
        this.accountCancellation = accountCancellation;
    }

    public Item getWechatPublic() {
        return wechatPublic;
    }

    public void setWechatPublic(Item wechatPublic) {
        this.wechatPublic = wechatPublic;
    }

    public Item getHotLine() {
        return hotLine;
    }

    public void setHotLine(Item hotLine) {
        this.hotLine = hotLine;
    }

    public Item getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(Item qqGroup) {
        this.qqGroup = qqGroup;
    }

    public Item getProtocolSelect() {
        return protocolSelect;
    }

    public void setProtocolSelect(Item protocolSelect) {
        this.protocolSelect = protocolSelect;
    }

    public Item getProtocolPop() {
        return protocolPop;
    }

    public void setProtocolPop(Item protocolPop) {
        this.protocolPop = protocolPop;
    }
}
