/*
 * Keeps one branches response, starting as an empty one from init() until setResponse replaces it.
 */
package com.jalvivio.storage;

import com.jalvivio.response.BranchesResponse;

public class Branches {

    private BranchesResponse mResponse;

    public void init(){
        mResponse = new BranchesResponse();
    }

    public void setResponse(BranchesResponse response){
        mResponse = response;
    }
}
