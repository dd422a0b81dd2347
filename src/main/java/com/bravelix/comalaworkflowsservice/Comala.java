/*
 * Holds the four Comala Workflows services, each checked non-null at construction. On top of them
 * it finds the version of a page or post that its workflow marks as published. It also republishes
 * workflow publish state changes as page or blog post published events. Getters return the
 * services typed as Object, so callers cast them, as getPublishedVersion does.
 */
package com.bravelix.comalaworkflowsservice;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.event.Event;
import com.atlassian.event.api.EventPublisher;
import com.comalatech.workflow.ApprovalService;
import com.comalatech.workflow.StateService;
import com.comalatech.workflow.TaskService;
import com.comalatech.workflow.WorkflowService;
import com.comalatech.workflow.event.StateChangeEvent;
import com.comalatech.workflow.model.State;
import com.google.common.base.Preconditions;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Comala {
	private static final Logger log = LoggerFactory.getLogger(Comala.class);

	protected ApprovalService approvalService;

	protected StateService stateService;

	protected TaskService taskService;

	protected WorkflowService workflowService;

	public Comala(ApprovalService approvalService, StateService stateService,
			TaskService taskService, WorkflowService workflowService) {
		this.approvalService = Preconditions.checkNotNull(approvalService, "approvalService");
		this.stateService = Preconditions.checkNotNull(stateService, "stateService");
		this.taskService = Preconditions.checkNotNull(taskService, "taskService");
		this.workflowService = Preconditions.checkNotNull(workflowService, "workflowService");
	}

	public Object getApprovalService() {
		return approvalService;
	}

	public Object getStateService() {
		return stateService;
	}

	public Object getTaskService() {
		return taskService;
	}

	public Object getWorkflowService() {
		return workflowService;
	}

	/**
	 * Content with no current workflow state returns its own current version. Content with a
	 * workflow but no published state returns null. Otherwise the version comes from the published
	 * state.
	 */
	public Integer getPublishedVersion(ContentEntityObject ceo) {
		StateService service = (StateService) getStateService();
		if (service.getCurrentState(ceo) == null) {
			return ceo.getVersion();
		}
		State publishedState = service.getPublishedState(ceo);
		if (publishedState == null) {
			return null;
		}
		try {
			// The version accessor is looked up reflectively
			Method publishedVersionMethod = publishedState.getClass()
					.getMethod("getVersion");
			// A return value that is not an Integer throws ClassCastException, which is caught
			// below and yields null.
			return (Integer) publishedVersionMethod.invoke(publishedState);
		} catch (Exception e) {
			// Failures are logged only at debug level and reported to the caller as null.
			log.debug("Failed Comala Workflows method invocation", e);
			return null;
		}
	}

	/**
	 * Only a StateChangeEvent whose new state is published is forwarded; every other event is
	 * ignored.
	 */
	public void handleEvent(com.atlassian.event.Event event, EventPublisher eventPublisher) {
	    if (event instanceof StateChangeEvent)
	    {
	        StateChangeEvent stateChangeEvent = (StateChangeEvent) event;
	        if (stateChangeEvent.getState().isPublished())
	        {
	            handlePublishEvent(stateChangeEvent, eventPublisher);
	        }
	    }
	}

	/**
	 * Content that is neither a Page nor a BlogPost publishes nothing.
	 */
	protected void handlePublishEvent(StateChangeEvent event, EventPublisher eventPublisher) {
	    if (event.getContent() instanceof Page)
	    {
	        eventPublisher.publish(new PagePublishedEvent("Comala Workflows Service", (Page) event.getContent()));
	    }
	    else if (event.getContent() instanceof BlogPost)
	    {
	        eventPublisher.publish(new BlogPostPublishedEvent("Comala Workflows Service", (BlogPost) event.getContent()));
	    }
	}
}
