package com.dormenex.client.bean;

import java.io.Serializable;

/**
 * The invoice of an order, as the invoice page edits it.
 */
public class Invoice implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean mIsGift;
    public boolean mIsSupportElecInv;
    /**
     * 0 none, 1 electronic, 2 paper.
     */
    public int mInvKind;
    /**
     * 1 a person, 2 a company.
     */
    public int mInvType;
    public String mInvMobile;
    public String mType;
    public String mTitle;
    public String mCompanyTitle;
    public String mNumber;
}
