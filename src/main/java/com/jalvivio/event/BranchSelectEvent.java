/*
 * Carries one branch from the branches response in a final field, and toString prints it for the
 * bus log.
 */
package com.jalvivio.event;

import com.jalvivio.response.BranchesResponse;

public class BranchSelectEvent {
    public final BranchesResponse.Branch branch;

    public BranchSelectEvent(BranchesResponse.Branch branch) {
        this.branch = branch;
    }

    @Override
    public String toString() {
        return "BranchSelectEvent{" +
                "branch=" + branch +
                '}';
    }
}
