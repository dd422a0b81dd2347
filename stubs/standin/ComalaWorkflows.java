// Stand-in for Comala Workflows (another vendor's plug-in, not to be had here): keeps each content's current and
// published state in memory, and publishes a StateChangeEvent through the host's EventPublisher on each change.
package standin;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.event.api.EventPublisher;
import com.comalatech.workflow.ApprovalService;
import com.comalatech.workflow.StateService;
import com.comalatech.workflow.TaskService;
import com.comalatech.workflow.WorkflowService;
import com.comalatech.workflow.event.StateChangeEvent;
import com.comalatech.workflow.model.State;

import java.util.HashMap;
import java.util.Map;

public class ComalaWorkflows implements ApprovalService, StateService, TaskService, WorkflowService {
	private final Map<Long, State> currentStates = new HashMap<Long, State>();
	private final Map<Long, State> publishedStates = new HashMap<Long, State>();
	private final EventPublisher eventPublisher;

	public ComalaWorkflows(EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
	}

	public State getCurrentState(ContentEntityObject content) {
		return currentStates.get(content.getId());
	}

	public State getPublishedState(ContentEntityObject content) {
		return publishedStates.get(content.getId());
	}

	/** The state keeps the content's version at the time of the change. */
	public void setState(ContentEntityObject content, String name, boolean published) {
		State state = new State(name, published, content.getVersion());
		currentStates.put(content.getId(), state);
		if (published) {
			publishedStates.put(content.getId(), state);
		}
		eventPublisher.publish(new StateChangeEvent(this, content, state));
	}

	@Override
	public String toString() {
		return "Comala Workflows stand-in";
	}
}
