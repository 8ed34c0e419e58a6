/*
 * Holds a tool's vendor id, product id and data blob, set together by init. isValid reports
 * whether all three are usable; a fresh instance is invalid until init runs, because its blob is
 * null.
 */
package com.norletor.boardtoolid;

public class ToolSense {
    protected int tool_vendor_id;
    protected int tool_product_id;
    protected byte[] tool_blob;

    public void init(int vendor_id, int product_id, byte[] blob) {
        tool_vendor_id = vendor_id;
        tool_product_id = product_id;
        tool_blob = blob;
    }

    public boolean isValid() {
        // An id of -1, a null blob or an empty blob each make the tool invalid.
        if (tool_vendor_id == -1 || tool_product_id == -1 || tool_blob == null || tool_blob.length < 1) {
            return false;
        }

        return true;
    }

    public int getToolVendorId() {
        return tool_vendor_id;
    }

    public int getToolProductId() {
        return tool_product_id;
    }

    public byte[] getToolBlob() { return tool_blob; }
}
