/*
 * Defines an Ant task that sends XQuery updates to an XML database server over a DataSource
 * connection, to deploy or drop stored procedures, register Java functions, create databases and
 * collections, set XSD validation, and upload text or binary documents. Ant fills the task's
 * string fields through the setters, and execute picks the work from the command value. Each
 * private builder turns those fields into an XQuery string, and execute runs that string on one
 * shared Statement, passing a file stream as input where content is uploaded. When no command is
 * given, execute redeploys every nested stored-procedure element in the order they were declared.
 */
package com.drabenix.util.ant;

import com.drabenix.tlapi.xql.Connection;
import com.drabenix.tlapi.xql.DataSource;
import com.drabenix.tlapi.xql.DataSourceFactory;
import com.drabenix.tlapi.xql.Statement;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

/**
 * An Ant task to deploy stored procedures and/or user defined functions.
 *        
 */
public class Deployer extends org.apache.tools.ant.Task 
{
	private String tlHost = "localhost";
	private String tlPort = "3408";
	private String tlDatabase = "";
	private String tlUser = "admin";
	private String tlPWD = "admin";
	private String tlFilename = "";
	private String tlSPName = "";
	private String tlJFURL = "";
	private String tlJFName = "";
	private String tlDBName = "";
	private String tlCollName = "";
	private String tlDocName = "";
	private String tlURI = "";
	private String tlXSD = "";
	private String tlVersion = "";
	/**
	 * Verbosity levels are "all" (or empty), "nowarning" and "quiet", and each level prints less
	 * than the one before it; execute rejects any other value.
	 */
	private String tlVerbosity = "all";
	private String tlCommand = "";
	
	/**
	 * Holds the nested DeploySP elements in document order; execute reads it only when the command
	 * is empty.
	 */
	Vector deploys = new Vector();
	private String msg;
	
	/**
	 * Ant calls this once for each nested deploySP element and then sets that element's attributes
	 * on the returned object, so the object must be added to the list before it is returned.
	 */
	public DeploySP createDeploySP()
	{
		DeploySP dsp = new DeploySP();
		deploys.add(dsp);
		return dsp;
	}
	
	private String getURI()
	   throws IOException
   {
		StringBuffer sb = new StringBuffer();
		sb.append("xql:rdtaxql://");
		sb.append(this.tlUser);
		sb.append("@");
		sb.append(this.tlPWD);
		sb.append(":");
		sb.append(this.tlHost);
		sb.append(":");
		sb.append(this.tlPort);
		return sb.toString();
	}

	/**
	 * The condition false() makes the then branch unreachable; that branch only mentions $1. The
	 * else branch creates the procedure from the text that fn:input reads from input 1, which is
	 * the file stream that doDeploy passes.
	 */
	private String getDeployXQuery( String spName )
      throws IOException
   {
		StringBuffer sb = new StringBuffer();
		sb.append("if( false() ) ");
		sb.append("then "); 
		sb.append("let $dummy := $1 ");
		sb.append("return true() ");
		sb.append("else tig:create-stored-procedure( '");
		sb.append(spName);
		sb.append("', fn:input( 1, 'text/plain')) ");
		return sb.toString();
	}
	
	private String getUnDeployXQuery( String spName )
      throws IOException
   {
		StringBuffer sb = new StringBuffer();
		sb.append("tig:drop-stored-procedure( '");
		sb.append(spName);
		sb.append("') ");
		return sb.toString();
	}
	
	private String getRegisterJFXQuery( String jfName, String jfURL )
      throws IOException
   {
		StringBuffer sb = new StringBuffer();
		sb.append("tig:register-java-functions( '");
		sb.append(jfName);
		sb.append("', doc('");
		sb.append(jfURL);
		sb.append("') ) ");
		return sb.toString();
	}
	
	private String getUnRegisterJFXQuery( String jfName )
      throws IOException
   {
		StringBuffer sb = new StringBuffer();
		sb.append("tig:unregister-java-functions( '");
		sb.append(jfName);
		sb.append("') ");
		return sb.toString();
	}
	
	private String getCreateDBXQuery( String dbName )
      throws IOException
   {
		StringBuffer sb = new StringBuffer();
		sb.append("tig:create-database( '");
		sb.append(dbName);
		sb.append("', ( )) ");
		return sb.toString();
	}

	private String getCreateCollXQuery( String dbName, String collName )
      throws IOException
   {
		StringBuffer sb = new StringBuffer();
		sb.append("tig:create-collection( 'root', '");
		sb.append(collName);
		sb.append("', '");
		sb.append(dbName);
		sb.append("', ( ), ( )) ");
		return sb.toString();
	}

	private String getSetValidationXQuery( String dbName, String collName, String xsdFilename, String version )
      throws IOException
   {
		StringBuffer sb = new StringBuffer();
		sb.append("tig:set-validation-xsd( 'tig:///");
		sb.append(dbName);
		sb.append("/");
		sb.append(collName);
		sb.append("', '");
		sb.append(xsdFilename);
		if (version.equalsIgnoreCase(""))
		   sb.append("',() ) ");
		else
		   sb.append("',").append(version).append(" ) ");
		return sb.toString();
	}

	private String getUploadDocXQuery( String dbName, String collName, String docName, String validationVersion )
      throws IOException
   {
		StringBuffer sb = new StringBuffer();
		if (!validationVersion.equals(""))
		   sb.append("declare validation-version " ).append(validationVersion).append(";");
		sb.append("tig:insert-document( 'tig:///");
		sb.append(dbName);
		sb.append("/");
		sb.append(collName);
		sb.append("/");
		sb.append(docName);
		sb.append("', $1) ");
		return sb.toString();
	}

	/**
	 * Unlike the XML upload, this reads input 1 as binary and has no validation declaration.
	 */
	private String getUploadBinXQuery( String dbName, String collName, String docName )
      throws IOException
	{
		{
			StringBuffer sb = new StringBuffer();
			sb.append("tig:insert-document( 'tig:///");
			sb.append(dbName);
			sb.append("/");
			sb.append(collName);
			sb.append("/");
			sb.append(docName);
			sb.append("', input( 1, 'binary' )) ");
			return sb.toString();
		}
	}

	/**
	 * Opens the source file and streams it as the procedure body. The stream is closed in finally
	 * even when the update fails, and any error from the update still reaches the caller.
	 */
	private void doDeploy(Statement stmt, String fileName, String spName)
	   throws Exception
	{
	   FileInputStream fis = null;
		try
		{
		   fis = new FileInputStream( fileName );
		   stmt.executeUpdate( getDeployXQuery( spName ), fis );
        }
		finally
		{
			try { fis.close(); } catch (Exception e){};
		}
	}

	/**
	 * Drop errors, such as a procedure that does not exist yet, are swallowed, so this call never
	 * fails.
	 */
	private void doUnDeploy(Statement stmt, String spName)
	   throws Exception
	{
		try
		{
			stmt.executeUpdate(getUnDeployXQuery( spName ) );
        }
		catch (Exception e){}
	}

	/**
	* Execute the task.
	*
	* @exception BuildException if the verbosity value is unrecognized or the
	* command fails.
	*/
	public void execute() 
	   throws BuildException
	{
	   FileInputStream fis = null;
		DataSource ds = null;
		Connection dc = null;
		Statement stmt = null;
		boolean warning = true;
		boolean info = true;
		boolean error = true;

		// The levels nest: "all" enables all three flags, "nowarning" enables info and error, and
		// "quiet" enables error only. An unknown value leaves error false and stops the task
		// before any connection is made.
		warning = (tlVerbosity.equalsIgnoreCase("all") ||
			tlVerbosity.equalsIgnoreCase(""));
		info = (warning || tlVerbosity.equalsIgnoreCase("nowarning"));
		error = (info || tlVerbosity.equalsIgnoreCase("quiet"));

		if (!error)
			throw new BuildException(tlCommand+" Failed: Unrecognized Verbosity value ("+tlVerbosity+")");

		try
		{
			String uri = "";
			// A URL attribute, when set, replaces the URI built from host, port, user and
			// password.
			if(tlURI.equals(""))
				uri = getURI();
			else
				uri = tlURI;
		   
		   	ds = DataSourceFactory.getDataSource(uri, null);
		   	dc = ds.getConnection();
		   	stmt = dc.createStatement();
	
			String returnString = "";
	
			// Commands are matched without regard to case, and because tlCommand holds one value,
			// at most one branch below runs. Deploy and RegisterJF let errors reach the outer
			// catch and fail the build. UnDeploy and UnRegisterJF ignore errors silently, and the
			// create, validation and upload commands only print warnings.
			if (tlCommand.equalsIgnoreCase("Deploy"))
			{
				if (info)
				   System.out.println( "Deploying: "+tlSPName );
				doDeploy(stmt, tlFilename, tlSPName);
			}
	
			if (tlCommand.equalsIgnoreCase("UnDeploy"))
			{
				try
				{
					if (info)
					   System.out.println( "UnDeploying: "+tlSPName );
					doUnDeploy(stmt, tlSPName);
				}
				catch (Exception e){}
			}
		
			if (tlCommand.equalsIgnoreCase("RegisterJF"))
			{
				if (info)
					System.out.println( "Register: "+tlJFName );
				stmt.executeUpdate(getRegisterJFXQuery(tlJFName, tlJFURL));
			}
	
			if (tlCommand.equalsIgnoreCase("UnRegisterJF"))
			{
				try
				{
					if (info)
						System.out.println( "UnRegister: "+tlJFName );
					stmt.executeUpdate(getUnRegisterJFXQuery(tlJFName ) );
				}
				catch (Exception e){}
			}
		
			if (tlCommand.equalsIgnoreCase("CreateDB"))
			{
				try
				{
					if (info)
						System.out.println( "Create DB: "+tlDBName );
					stmt.executeUpdate(getCreateDBXQuery(tlDBName ) );
				}
				catch (Exception e)
				{
					if (warning)
						System.out.println( "Warning:["+tlCommand+"] "+e.getMessage());
				}
			}
		
			if (tlCommand.equalsIgnoreCase("CreateColl"))
			{
				try
				{
					if (info)
						System.out.println( "Create Collection : "+tlCollName+" in "+tlDBName );
					stmt.executeUpdate(getCreateCollXQuery(tlDBName, tlCollName ) );
					// Validation is set only when an XSD is given. If creating the collection
					// fails, this step is skipped and the failure is reported as a single warning.
					String xq;
					if (!tlXSD.equalsIgnoreCase(""))
					{
						xq = getSetValidationXQuery(tlDBName, tlCollName, tlXSD, tlVersion );
						if (info)
							System.out.println( "Set Validation : "+xq );
						stmt.executeUpdate(xq);
					}
				}
				catch (Exception e)
				{
					if (warning)
						System.out.println( "Warning:["+tlCommand+"] "+e.getMessage());
				}
			}
		
			if (tlCommand.equalsIgnoreCase("SetValidation"))
			{
				try
				{
					if (info)
						System.out.println( "Set Validation : "+tlXSD+" for "+tlCollName+" in "+tlDBName );
					// A blank XSD makes this command only print its info line.
					if (!tlXSD.equalsIgnoreCase(""))
						stmt.executeUpdate(getSetValidationXQuery(tlDBName, tlCollName, tlXSD, tlVersion ) );
				}
				catch (Exception e)
				{
					if (warning)
						System.out.println( "Warning:["+tlCommand+"] "+e.getMessage());
				}
			}
		
			if (tlCommand.equalsIgnoreCase("UploadDoc"))
			{
				try
				{
					if (info)
						System.out.println( "Uploading Doc: "+tlDocName+" into "+tlDBName+"/"+tlCollName);
	                // fis is kept in the method scope so the finally block closes it whether the
	                // upload succeeds or fails.
	                fis = new FileInputStream( tlFilename );
		            stmt.executeUpdate( getUploadDocXQuery(tlDBName, tlCollName, tlDocName, tlVersion), fis );
				}
				catch (Exception e)
				{
					if (warning)
						System.out.println( "Warning:["+tlCommand+"] "+e.getMessage());
				}
			}
		
			if (tlCommand.equalsIgnoreCase("UploadBin"))
			{
				try
				{
					if (info)
						System.out.println( "Uploading Binary: "+tlDocName+" into "+tlDBName+"/"+tlCollName);
		            fis = new FileInputStream( tlFilename );
		            stmt.executeUpdate( getUploadBinXQuery(tlDBName, tlCollName, tlDocName), fis );
				}
				catch (Exception e)
				{
					if (warning)
						System.out.println( "Warning:["+tlCommand+"] "+e.getMessage());
				}
			}
			
			// An empty command redeploys each nested procedure: it drops the procedure first,
			// ignoring errors, and then deploys it. A failed deploy stops the loop, so later
			// procedures are not deployed, and the build fails.
			if (tlCommand == null || tlCommand.equalsIgnoreCase(""))
			{
				Enumeration e = deploys.elements();
				DeploySP dsp = null;
				while (e.hasMoreElements())
				{
					dsp = (DeploySP)e.nextElement();
					if (info)
						System.out.println( "Deploying: "+dsp.getSPName());
					try {doUnDeploy(stmt, dsp.getSPName());}
					catch (Exception e1){}
					doDeploy(stmt, dsp.getFileName(), dsp.getSPName());
				}
			}
		
			// This closes the connection on the normal path; the finally block closes each
			// non-null resource again, and all close errors there are ignored.
			try
			{
				dc.logoff();
				dc.close();
				ds.close();
			}
			catch (Exception e){};
		}
		catch (Exception e)
		{
			// Every error that is not handled inside a command branch is reported as a build
			// failure that carries the command name and the error message.
			throw new BuildException(tlCommand+" Failed:"+e.getMessage());
		}
		finally 
		{
			try
			{
				if (null != fis)
			    fis.close();
		  }
			catch (Exception e){}
			try
			{
				if(null != ds)
				   ds.close();
         }
			catch (Exception e){}
			try 
			{
			   if (null != dc) 
			   {
			      dc.logoff();
		         dc.close();
			   }
			} catch (Exception e){}
			try 
			{
			   if (null != stmt) 
			      stmt.close();
			} catch (Exception e){}
		}
	}
	
	/**
	 * Selects the operation; see execute for the accepted names.
	 */
	public void setCommand(String operation)
	{
		this.tlCommand = operation;
	}
	
	public void setVerbosity(String operation)
	{
		this.tlVerbosity = operation;
	}
	
	
   public void setHost(String tlHost) {
      this.tlHost = tlHost;
   }

   public void setPort(String tlPort) {
	   this.tlPort = tlPort;
   }

	public void setDatabase(String tlDatabase) {
		this.tlDatabase = tlDatabase;
	}

	public void setUser(String tlUser) {
		this.tlUser = tlUser;
	}

	public void setPassword(String tlPWD) {
		this.tlPWD = tlPWD;
	}

	public void setFilename(String tlFilename) {
		this.tlFilename = tlFilename;
	}

	public void setSPName(String tlSPName) {
		this.tlSPName = tlSPName;
	}

	public void setJFURL(String tlJFURL) {
		this.tlJFURL = tlJFURL;
	}

	public void setJFName(String tlJFName) {
		this.tlJFName = tlJFName;
	}

	public void setDBName(String tlDBName) {
		this.tlDBName = tlDBName;
	}

	public void setCollName(String tlCollName) {
		this.tlCollName = tlCollName;
	}

	public void setDocName(String tlDocName) {
		this.tlDocName = tlDocName;
	}

	/**
	 * Ant maps the url attribute to this setter.
	 */
	public void setURL(String tlURI) {
		this.tlURI = tlURI;
	}

	public void setXSD(String tlXSD) {
		this.tlXSD = tlXSD;
	}

	public void setVersion(String tlVersion) {
		this.tlVersion = tlVersion;
	}

	/**
	 * Describes one nested deploySP element: the name of the stored procedure and the file that
	 * holds its body, both set by Ant from the element's attributes.
	 */
	public class DeploySP
	{
		String SPName;
		String FileName;
		
		public void setFileName(String operation)
		{
			this.FileName = operation;
		}
		
		public String getFileName()
		{ return this.FileName; }
			
		public void setSPName(String operation)
		{
			this.SPName = operation;
		}
		
		public String getSPName()
		{ return this.SPName; }
	}
	
}
