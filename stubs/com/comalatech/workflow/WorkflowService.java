// Stand-in for Comala Workflows (another vendor's plug-in, not to be had here).
package com.comalatech.workflow;

public interface WorkflowService {
}
