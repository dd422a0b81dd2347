// Stand-in for Comala Workflows (another vendor's plug-in, not to be had here): the workflow states of content.
package com.comalatech.workflow;

import com.atlassian.confluence.core.ContentEntityObject;
import com.comalatech.workflow.model.State;

public interface StateService {
	State getCurrentState(ContentEntityObject content);

	State getPublishedState(ContentEntityObject content);
}
