/*
 * Builds a Swing window for editing connection settings. It lists each property the driver reports
 * and lets only the Value column be edited. A read-only connection string is rebuilt from the
 * table after every change. The Test Connection button connects with that string and shows either
 * a success message or the exception's message.
 */
package GaldeTor;

import java.awt.BorderLayout;
import java.sql.*;
import java.util.*;
import javax.swing.*;
import javax.swing.table.DefaultTableModel;

public class UserInterface {
	private final String language;

	public UserInterface(String language) { this.language = language; }

	public void start() throws Exception {
		JFrame frame = new JFrame("Google Data Catalog JDBC Driver");
		frame.setLocale(Locale.forLanguageTag(language));
		// An empty Properties is passed, so values come only from what the driver itself supplies
		// for that URL, and a null value shows as empty text.
		DriverPropertyInfo[] infos = DriverManager.getDriver(ConsoleHandler.PREFIX).getPropertyInfo(ConsoleHandler.PREFIX, new Properties());
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Value" }, 0) {
			@Override public boolean isCellEditable(int row, int column) { return column == 1; }
		};
		for (DriverPropertyInfo info : infos) model.addRow(new Object[] { info.name, Objects.toString(info.value, "") });
		JTable table = new JTable(model);
		// Commits a half-typed cell when focus leaves the table, so pressing the button uses the
		// typed value.
		table.putClientProperty("terminateEditOnFocusLost", true);
		JTextField cs = new JTextField(connectionString(model));
		cs.setEditable(false);
		model.addTableModelListener(e -> cs.setText(connectionString(model)));
		JButton test = new JButton("Test Connection");
		test.addActionListener(e -> JOptionPane.showMessageDialog(frame, test(cs.getText())));
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(cs);
		bottom.add(test, BorderLayout.EAST);
		frame.add(new JScrollPane(table));
		frame.add(bottom, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(640, 480);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private static String connectionString(DefaultTableModel model) {
		StringJoiner sj = new StringJoiner(";");
		for (int i = 0; i < model.getRowCount(); i++) {
			String v = Objects.toString(model.getValueAt(i, 1), "");
			// Rows with empty values are left out, so a table where only ProjectId holds p yields
			// just ProjectId=p.
			if (!v.isEmpty()) sj.add(model.getValueAt(i, 0) + "=" + v);
		}
		return sj.toString();
	}

	private static String test(String cs) {
		// try-with-resources closes the connection even when the settings test throws, and that
		// exception's message becomes the dialog text.
		try (Connection conn = new ConsoleHandler().connect(cs)) {
			conn.unwrap(AbstractConnection.class).getSettings().test();
			return "Connection successful.";
		} catch (Exception ex) { return ex.getMessage(); }
	}
}
