/*
 * Parses every file in a fixed Scripts directory except Setup.jmx as XML, and writes the testname
 * of each TransactionController element not starting with a digit to a timestamped report in
 * Results, one per line. Per-file counts are summed, and the final line reports that sum plus 71.
 * Any exception prints a stack trace and stops the run.
 */
package com.mkyong.seo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	public class ReadResults {

		public static void main(String argv[]) {
			int i=0;
			int j=0;
			BufferedWriter writer = null;
			try {
				File newFile=null;
				String startsWithDigit="no";
				
				try{
				newFile = new File("C:\\amif-automation\\AMIF_Automation\\Scripts\\1.RegressionTest.jmx");
				}catch(Exception e){
					e.printStackTrace();
				}
				File setupFile = new File("C:\\amif-automation\\AMIF_Automation\\Scripts", "Setup.jmx");
	
				
				int tots=0;
				
				// Two runs in the same second get the same report name.
				String timeLog = new SimpleDateFormat("yyyyMMdd_HHmmss").
						format(Calendar.getInstance().getTime());
					 
					
				File file = new File(timeLog);
       
                
                	writer = new BufferedWriter(new FileWriter("C:\\amif-automation\\AMIF_Automation\\Results\\Test Cases"+timeLog+".txt"));
			
           
               
						String path = "C:\\amif-automation\\AMIF_Automation\\Scripts";
			         
			final   File f = new File(path);
			         File[] directoryListing = f.listFiles();
			         
			         // When the path is not a readable directory, listFiles returns null and the
			         // report stays empty.
			         if (directoryListing != null) {
			        
			            for (File xmlfile : directoryListing) 
			             if (!(xmlfile.equals(setupFile))) {
			    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    dbFactory.setExpandEntityReferences(false);
			    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			    Document doc = dBuilder.parse(xmlfile);
			    doc.getDocumentElement().normalize();
	        
			    NodeList nList = doc.getElementsByTagName("TransactionController");
			    
			    // i counts the names written for the current file and is added to j after that
			    // file's loop.
			    i=0;
				    for (int temp = 0; temp < nList.getLength(); temp++) {
				    	
			     
			     Node nNode = nList.item(temp);
						
			     if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						
			         Element eElement = (Element) nNode;	   
						
			         String testName= eElement.getAttribute("testname");
			     // An empty testname makes charAt throw and ends the run; "10 Login" is skipped,
			     // while "Login" is written.
			     if (Character.isDigit(testName.charAt(0))){
			    	 startsWithDigit="yes";
			     }else{
			    	 startsWithDigit="no";
			     }
			    
				     
			     if(!startsWithDigit.contentEquals("yes")){
						
			     writer .write("TestName : "+eElement.getAttribute("testname"));
				
			     writer .write("\n");
			     
			     i=i+1;
				    } 
				    }
					
	}				
			     j=j+i;
	}	
				// With counts 5 and 3, this writes Total Test Cases:79.
				writer .write("Total Test Cases:"+(j+71));
				
					
				writer.close();
				
			     }
			        
			} catch (Exception e) { 
				e.printStackTrace();
				} finally {
					try { if (writer != null) writer.close(); } catch (Exception e) { e.printStackTrace(); }
				}
		}
}
