package com.bravelix.comalaworkflowsservice;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.sal.api.component.ComponentLocator;
import com.comalatech.workflow.ApprovalService;
import com.comalatech.workflow.StateService;
import com.comalatech.workflow.TaskService;
import com.comalatech.workflow.WorkflowService;

/**
 * Reaches the Comala Workflows services, which are there only while that plugin is installed, and
 * hands Confluence's events to Comala.
 */
public class ComalaAccessor {
	protected final EventPublisher eventPublisher;

	public ComalaAccessor(EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
		eventPublisher.register(this);
	}

	/**
	 * Looked up on each call; null unless all four services are there.
	 */
	public Comala getComala() {
		ApprovalService approvalService = ComponentLocator.getComponent(ApprovalService.class);
		StateService stateService = ComponentLocator.getComponent(StateService.class);
		TaskService taskService = ComponentLocator.getComponent(TaskService.class);
		WorkflowService workflowService = ComponentLocator.getComponent(WorkflowService.class);
		if (approvalService == null || stateService == null || taskService == null || workflowService == null) {
			return null;
		}
		return new Comala(approvalService, stateService, taskService, workflowService);
	}

	@EventListener
	public void onEvent(com.atlassian.event.Event event) {
		Comala comala = getComala();
		if (comala != null) {
			comala.handleEvent(event, eventPublisher);
		}
	}
}
