/*
 * Diagnostic servlet that answers GET with whether the injected ComalaAccessor yields a Comala
 * instance. When it does, the servlet writes the workflow service's toString after an HTML line
 * break.
 */
package com.bravelix.comalaworkflowsservice;

import com.google.common.base.Preconditions;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MyServlet extends HttpServlet {
	private final ComalaAccessor comalaAccessor;

    // Retrieve the component we need via our constructor
    public MyServlet(ComalaAccessor comalaAccessor) {
        this.comalaAccessor = Preconditions.checkNotNull(comalaAccessor, "comalaAccessor");
    }

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws IOException {
    	boolean exists = comalaAccessor.getComala() != null;
        resp.getWriter().write("Comala (composed of a WorkflowService component) exists: " + exists);
        if (exists) {
        	resp.getWriter().write("<br>");
            // getComala is called again here rather than reusing the value checked above.
            resp.getWriter().write(comalaAccessor.getComala().getWorkflowService().toString());
        }
    }
}
