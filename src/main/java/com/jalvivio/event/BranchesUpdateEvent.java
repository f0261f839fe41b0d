/*
 * Carries a branch list stored by reference without a copy; with no toString override, logs show
 * Object's default form.
 */
package com.jalvivio.event;

import com.jalvivio.response.BranchesResponse;

import java.util.List;

public class BranchesUpdateEvent {
    public final List<BranchesResponse.Branch> branches;

    public BranchesUpdateEvent(List<BranchesResponse.Branch> branches) {
        this.branches = branches;
    }
}
