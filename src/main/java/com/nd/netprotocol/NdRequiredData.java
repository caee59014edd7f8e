/*
 * Parses a reply that carries no payload and records only the result code from the header, plus
 * the error message when the header check fails.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

public class NdRequiredData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    public NdRequiredData() {
        super();
    }
    
    public NdRequiredData(byte[] byteData) {
        super(byteData);
    }

    @Override
    void parseData(byte[] byteData) {
        if (byteData != null) {
            NetReader netReader = new NetReader(byteData);
            if (netReader.headCheck()) {
                // 数据正常
                resultState = netReader.getResult();
            } else {
                resultState = netReader.getResult();
                errMsg = netReader.getErrorMsg();
            }
        }
    }

}
