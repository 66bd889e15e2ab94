import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Options of the .imgj exporter; configure() sets the check box before showing the dialog and
 * reads it back once the dialog closes.
 */
public class ExportOptionsDlg extends JDialog
{
    JCheckBox UseHDRChk = new JCheckBox("Keep HDR values (no clamping to [0,1])");

    JButton OkBtn = new JButton("OK");

    ExportOptionsDlg(Frame parent, boolean modal)
    {
        super(parent, "IMGJ export options", modal);
        setLayout(new FlowLayout());
        add(UseHDRChk);
        add(OkBtn);
        OkBtn.addActionListener(e -> dispose());
        pack();
        setLocationRelativeTo(parent);
    }
}
