/*
 * Attaches a workspace resource, storing a zip path under workspace/ and the resource's absolute
 * file system location for FileAttachment to read.
 */
package com.galletro.tools.reportbug.model;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * Class representing a {@link IPath} attachment
 */
public class WorkspacePathAttachment extends FileAttachment
{
	public WorkspacePathAttachment(IPath iPath)
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource findMember = root.findMember(iPath);
		// For example, /proj/a.txt becomes workspace/proj/a.txt. The path must name an existing
		// workspace member for findMember to resolve it.
		String pathInZip = "workspace/" + iPath.makeRelative().toString();
		fileLocation = new File(findMember.getLocationURI()).getAbsolutePath(); // resolve the resource's file system location
		init(pathInZip, fileLocation);
	}
}
